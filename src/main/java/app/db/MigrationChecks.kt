package app.db

import androidx.room.migration.AutoMigrationSpec
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Non-null db is checked on entry even for Java callers; spec may be null.
 */
object MigrationChecks {
    // No work after the migration; only the database argument must be non-null.
    @JvmStatic
    fun requireDatabase(spec: AutoMigrationSpec?, db: SupportSQLiteDatabase) {
    }
}
