/*
 * Checks the static helpers of Localization, called by name through UnityJni.call. They format
 * currency for a language tag, give a locale ID from either a stored locale or the system one, and
 * convert between tags and Locale objects. The stored locale is shared static state, so
 * clearStoredLocale resets it after every test.
 */
package com.bramerix.localization;

import com.unity3d.player.UnityJni;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocalizationTest
{
    @After
    public void clearStoredLocale() throws Throwable
    {
        // The (Object) cast passes null as a single argument instead of as a null varargs array.
        UnityJni.call(Localization.class, "setLocale", (Object) null);
    }

    @Test
    public void currencyIsFormattedForTheTagsLocale() throws Throwable
    {
        assertEquals("$1,234.50", UnityJni.call(Localization.class, "formatCurrency", "en-US", 1234.5));
        // Both - and _ work as separators. The German result puts a no-break space before the euro
        // sign.
        assertEquals("1.234,50\u00a0€", UnityJni.call(Localization.class, "formatCurrency", "de_DE", 1234.5));
        // A tag whose language is not valid, such as 1x-US, gives null, and a null tag gives null
        // as well.
        assertNull(UnityJni.call(Localization.class, "formatCurrency", "1x-US", 1234.5));
        assertNull(UnityJni.call(Localization.class, "formatCurrency", null, 1234.5));
    }

    @Test
    public void localeIdIsTheStoredOrTheSystemLocale() throws Throwable
    {
        UnityJni.call(Localization.class, "setLocale", new Locale("fr", "CA"));
        assertEquals("fr-CA", UnityJni.call(Localization.class, "getLocaleID"));
        UnityJni.call(Localization.class, "setLocale", (Object) null);
        // With nothing stored, the ID falls back to the system locale, which is expected to be
        // en-US here.
        assertEquals("en-US", UnityJni.call(Localization.class, "getLocaleID"));
    }

    @Test
    public void tagsAndLocalesFollowTheSeparatorRegionAndScriptRules() throws Throwable
    {
        // A region prefixed with r, a # separator and a numeric region such as 419 are all read as
        // regions.
        assertEquals(new Locale("en", "GB"), UnityJni.call(Localization.class, "getLocaleForLanguageTag", "en_rGB"));
        assertEquals(new Locale("en", "GB"), UnityJni.call(Localization.class, "getLocaleForLanguageTag", "en#GB"));
        assertEquals(new Locale("es", "419"), UnityJni.call(Localization.class, "getLocaleForLanguageTag", "es-419"));
        // With a script subtag in second place, zh-Hant-TW yields plain zh, so both the script and
        // the region are dropped.
        assertEquals(new Locale("zh"), UnityJni.call(Localization.class, "getLocaleForLanguageTag", "zh-Hant-TW"));
        assertEquals(new Locale("fr"), UnityJni.call(Localization.class, "getLocaleForLanguageTag", "fr"));
        Locale script = new Locale.Builder().setLanguage("zh").setRegion("TW").setScript("Hant").build();
        // The reverse conversion puts the script after the region, giving zh-TW-Hant, and a Locale
        // with only a language gives just that language.
        assertEquals("zh-TW-Hant", UnityJni.call(Localization.class, "getLanguageTagForLocale", script));
        assertEquals("pt", UnityJni.call(Localization.class, "getLanguageTagForLocale", new Locale("pt")));
    }
}
