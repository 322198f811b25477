package com.calvinor.android.kit.ad;

import java.util.GregorianCalendar;

/**
 * Contains a collection of user data that can be passed to AdWhirl to improve ad relevance.
 */
public final class AdWhirlTargeting {

	/**
	 * Whether in test ad mode
	 */
	private static boolean testMode = false;
	
	/**
	 * Gender of the user. See {@link Gender} 
	 */
	private static Gender gender = Gender.UNKNOWN;
	
	/**
	 * Date of birth of the user.
	 */
	private static GregorianCalendar dateOfBirth = null;
	
	/**
	 * Keywords in ad request.
	 */
	private static String keywords = null;
	
	/**
	 * Returns the postal code, or null when it is not set.
	 * 
	 * @return Postal code
	 */
	public static String getPostalCode() {
		// Null until a value is set.
		return postalCode;
	}

	/**
	 * Postal code to return ads from.
	 */
	private static String postalCode = null;
	
	/**
	 * Describes the gender of an individual.
	 */
	public static enum Gender {
		/**
		 * UNKNOWN is the default gender.
		 */
		UNKNOWN,
		MALE,
		FEMALE
	}
}
