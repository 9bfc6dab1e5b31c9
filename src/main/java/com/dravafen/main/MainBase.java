/*
 * Empty abstract class: it declares no fields or methods.
 */
package com.dravafen.main;

public abstract class MainBase {
}
