/*
 * Checks NameValidator and EmailValidator against tables of inputs and the expected results, with
 * errorOrNull giving null for a valid input.
 */
package com.zenretec.myfood.features.profile.domain.mydata

import com.zenretec.myfood.core.domain.Result
import com.zenretec.myfood.core.domain.errorOrNull
import org.junit.Assert.assertEquals
import org.junit.Test

class ValidatorsTest {

    @Test
    fun `name is not blank, longer than three characters and letters only`() {
        val validate = NameValidator()
        // Each name maps to its expected error, or to null when valid; the message quotes the
        // name. "Ann" has three letters and is too short while "Anna" passes; a space, a hyphen or
        // a digit is a wrong character, and Cyrillic letters pass.
        mapOf(
            "" to NameValidator.NameError.EMPTY,
            "   " to NameValidator.NameError.EMPTY,
            "Ann" to NameValidator.NameError.TOO_SHORT,
            "Anna Maria" to NameValidator.NameError.HAS_WRONG_CHARACTERS,
            "Anna-Maria" to NameValidator.NameError.HAS_WRONG_CHARACTERS,
            "Anna1" to NameValidator.NameError.HAS_WRONG_CHARACTERS,
            "Anna" to null,
            "Мария" to null,
        ).forEach { (name, error) -> assertEquals("'$name'", error, validate(name).errorOrNull()) }
    }

    @Test
    fun `email needs a local part, a domain and a top-level domain of two letters or more`() {
        val validate = EmailValidator()
        listOf("a@b.co", "first.last+tag@mail.example.ru").forEach {
            assertEquals(it, Result.Success(Unit), validate(it))
        }
        listOf("", "a@b", "a@b.c", "@b.co", "a b@c.co", "почта@mail.ru").forEach {
            assertEquals(it, EmailValidator.EmailError.WRONG, validate(it).errorOrNull())
        }
    }
}
