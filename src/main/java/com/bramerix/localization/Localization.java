/*
 * Converts between language-tag strings and Locale objects and formats currency amounts for a tag.
 * formatCurrency parses the tag with getLocaleForLanguageTag and then formats with the platform
 * currency formatter for that locale. getLocaleID takes the locale stored by setLocale, or else
 * the device's first configured locale, and turns it back into a tag with getLanguageTagForLocale.
 * The stored locale is static, so every caller in the process shares it.
 */
package com.bramerix.localization;

import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.Nullable;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Bridges Android device localization APIs into Budge locale detection via LanguageTag.
 * */
public final class Localization
{
	/**
	 * Returns a formatted currency value string for the specified {@code languageTag} and {@code value}.
	 * @param languageTag The language tag conforming to the BCP 47 standard.
	 * @param value The value that will be formatted
	 * @return A formatted currency value string
	 * */
	private static String formatCurrency(@Nullable String languageTag, double value)
	{
		if (languageTag != null)
		{
			// This is null when the tag is null or its language part is not 2 to 8 letters, and in
			// that case formatCurrency returns null too.
			Locale locale = getLocaleForLanguageTag(languageTag);
			if (locale != null)
			{
				NumberFormat formatter = NumberFormat.getCurrencyInstance(locale);
				if (formatter != null)
					return formatter.format(value);
			}
		}
		return null;
	}

	/**
	 * Generates a {@code Locale} based on the specified BCP47 {@code languageTag}.
	 * @param languageTag The language tag conforming to the BCP 47 standard.
	 * @return New {@code Locale} based on the specified {@code languageTag}
	 * */
	private static Locale getLocaleForLanguageTag(@Nullable String languageTag)
	{
		if (languageTag != null)
		{
			// Hyphen, underscore and hash all split the tag, so "en-US", "en_US" and "en_rUS" each
			// give language "en" with the region as the second part.
			String[] parts = languageTag.split("[-_#]");
			String language = parts[0];

			if (language.matches("[a-zA-Z]{2,8}"))
			{
				String country = null;
				if (parts.length > 1)
				{
					country = parts[1];

					// A leading 'r' is removed, as in Android resource qualifiers, so "rGB"
					// becomes "GB".
					if (country.startsWith("r"))
						country = country.substring(1);

					// Only two letters or three digits count as a region. In "zh-Hant-TW" the
					// second part is "Hant", which fails, so the result is Locale("zh") with no
					// country. In "es-419" the region "419" is kept.
					if (!country.matches("[a-zA-Z]{2}|[0-9]{3}"))
						country = null;
				}

				return (country != null) ? new Locale(language, country) : new Locale(language);
			}
		}

		return null;
	}

	/**
	 * Generates the BCP47 language tag for the specified {@code locale}.
	 * @param locale The {@code Locale} containing lang/country information
	 * @return BCP47 language tag with form en-US
	 * */
	private static String getLanguageTagForLocale(@Nullable Locale locale)
	{
		if (locale != null)
		{
			String language = locale.getLanguage();
			String country = locale.getCountry();

			// Example language tag: en-US
			StringBuilder sb = new StringBuilder(language);

			if (country != null && !country.isEmpty())
			{
				if (country.startsWith("r"))
					country = country.substring(1);
				sb.append('-').append(country);
			}

			// Append the part following '#' in the locale string, if any
			String localeString = locale.toString();
			// Locale.toString puts the script after '#', as in "zh_TW_#Hant", so this appends it
			// after the country and gives "zh-TW-Hant". Locale("en","US") has no '#' and gives
			// just "en-US".
			if (localeString.contains("#"))
			{
				String[] parts = localeString.split("#");
				String variant = parts[parts.length - 1];
				if (variant != null && !variant.isEmpty())
					sb.append('-').append(variant);
			}

			return sb.toString();
		}

		return null;
	}

	/**
	 * Gets the language tag of the stored {@code Locale}, or of the system {@code Locale} if none is stored.
	 * @return BCP47 language tag with form en-US
	 * */
	private static String getLocaleID()
	{
		// A stored locale overrides the system one, and setLocale(null) makes this fall back to
		// the device locale again.
		Locale locale = currentLocale != null ? currentLocale : getSystemLocale();

		if (locale != null)
		{
			return getLanguageTagForLocale(locale);
		}

		return null;
	}

	/**
	 * Gets the default {@code Locale} for the system.
	 * @return The default {@code Locale} for the system
	 */
	private static Locale getSystemLocale()
	{
		Resources resources = Resources.getSystem();
		if (resources != null)
		{
			Configuration config = resources.getConfiguration();
			if (config != null)
			{
				// Only the first, highest-priority entry of the configured locale list is used.
				return config.getLocales().get(0);
			}
		}
		return null;
	}

	private static Locale currentLocale;

	private static void setLocale(@Nullable Locale value)
	{
		currentLocale = value;
	}
}
