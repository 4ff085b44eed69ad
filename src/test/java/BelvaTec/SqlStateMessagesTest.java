/*
 * Asserts the exact text SqlStateMessages gives for SQL states with their codes, for one security
 * code and for one severity: each is a status word, a colon, then a sentence.
 */
package BelvaTec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SqlStateMessagesTest
{
    @Test
    void describesStatesSeveritiesAndSecurityCodes()
    {
        assertEquals("ERROR:Syntax Error or Access Rule Violation.", SqlStateMessages.describeSqlState("42601", -104));
        assertEquals("OK:No Data.", SqlStateMessages.describeSqlState("02000", 100));
        assertEquals("ERROR:Informix runtime error.", SqlStateMessages.describeSqlState("IX000", -100));
        // Same state as the line above but another code, and the expected answer is the unknown
        // text.
        assertEquals("UNKNOWN:SQL state unknown.", SqlStateMessages.describeSqlState("IX000", -256));
        assertEquals("ERROR:Invalid User/Password.", SqlStateMessages.describeSecurityCode((byte) 15));
        assertEquals("ERROR:Error Severity Code.", SqlStateMessages.describeSeverity((short) 8));
    }
}
