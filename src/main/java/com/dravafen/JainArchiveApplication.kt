/*
 * Declares the application class, which extends MultiDexApplication for multidex support.
 */
package com.dravafen

import androidx.multidex.MultiDexApplication

class JainArchiveApplication : MultiDexApplication()
