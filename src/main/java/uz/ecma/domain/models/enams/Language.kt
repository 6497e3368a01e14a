/*
 * Stored by name in LocalStorage, so renaming constants loses saved choices.
 */
package uz.ecma.domain.models.enams

enum class Language { UZ, RUS, ENGLISH }
