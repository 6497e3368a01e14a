/*
 * Keeps app settings in a private SharedPreferences file. Each property reads its key afresh on
 * get and writes with apply on set, so nothing is cached here and every reader sees the latest
 * write.
 */
package uz.ecma.data.local.preference

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import javax.inject.Inject
import javax.inject.Singleton

import uz.ecma.domain.models.Operator
import uz.ecma.domain.models.enams.Language

/** What the app keeps on the phone: the chosen language, the operators and their database version. */
@Singleton
class LocalStorage @Inject constructor(context: Context) {
    private val preferences = context.getSharedPreferences("local_storage", Context.MODE_PRIVATE)
    private val gson = Gson()

    /**
     * Defaults to UZ, and valueOf throws if the stored name matches no Language constant.
     */
    var language: Language
        get() = Language.valueOf(preferences.getString("language", Language.UZ.name)!!)
        set(value) = preferences.edit().putString("language", value.name).apply()

    /**
     * The TypeToken keeps the List element type through erasure, and the default "[]" turns an
     * empty store into an empty list.
     */
    var operators: List<Operator>
        get() = gson.fromJson(
            preferences.getString("operators", "[]"),
            object : TypeToken<List<Operator>>() {}.type
        )
        set(value) = preferences.edit().putString("operators", gson.toJson(value)).apply()

    var databaseVersion: Int
        get() = preferences.getInt("database_version", 0)
        set(value) = preferences.edit().putInt("database_version", value).apply()
}
