/*
 * Plain data classes that Gson fills from the API's JSON; multilingual fields arrive as Texts and
 * are read in the stored Language through byLang. Gson sets fields by reflection without Kotlin's
 * null checks, so a field missing from the JSON is null even where the type says non-null.
 */
package uz.ecma.domain.models

import uz.ecma.domain.models.enams.Language

data class Menu(val botUrl: String?)

data class Operator(
    val id: Int?,
    val name: String?,
    val image: String?,
    val networkUssd: String?,
    val balansUssd: String?
)

data class Token(val id: Int?, val token: String?)

data class TokenBody(val token: String)

data class DatabaseVersion(val version: Int)

data class ServiceCategory(val id: Int)

data class SmsCategory(val id: Int)

/** Texts in the three languages of [Language]; the app picks one by the stored language. */
data class Texts(val uz: String?, val ru: String?, val en: String?) {
    /**
     * The when is exhaustive over Language, so adding a constant fails to compile until a branch
     * is added here; a missing translation returns null.
     */
    fun byLang(language: Language) = when (language) {
        Language.UZ -> uz
        Language.RUS -> ru
        Language.ENGLISH -> en
    }
}

data class News(val id: Int, val date: String?, val name: Texts, val description: Texts, val url: Texts) {
    fun getNameByLang(language: Language) = name.byLang(language)
    fun descriptionByLang(language: Language) = description.byLang(language)
    fun urlByLang(language: Language) = url.byLang(language)
}

data class Service(val id: Int, val name: Texts, val description: Texts, val ussdCode: String?) {
    fun nameByLang(language: Language) = name.byLang(language)
    fun descriptionByLang(language: Language) = description.byLang(language)
}

data class Sms(val id: Int, val name: Texts, val description: Texts, val ussdCode: String?) {
    fun nameByLang(language: Language) = name.byLang(language)
    fun descriptionByLang(language: Language) = description.byLang(language)
}
