/*
 * Checks an input text against a ValidationRuleType with one regular expression per rule, and
 * gives the matching message from the string resources. The two methods switch over the same
 * rules. None has no pattern and no message.
 */
package com.bralador.pqbos.topatom.extra;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;

import java.util.regex.Pattern;

/**
 * Checks an input text against a validation rule and gives the message shown when it fails.
 */
public class ValidationRuleHelper
{
	/**
	 * Example: "1,234.5" and "-.5" match, but "5." and "" fail, because the text must end in a
	 * digit.
	 */
	private static final Pattern s_patNumber = Pattern.compile("^-?[0-9,]*\\.?[0-9]+$");
	private static final Pattern s_patAlphabet = Pattern.compile("^[A-Za-z]+$");
	private static final Pattern s_patAlphaNumeric = Pattern.compile("^[A-Za-z0-9]+$");
	private static final Pattern s_patEmail = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Example: "010-1234-5678" matches; without hyphens, 9 to 12 digits are accepted, with an
	 * optional leading plus.
	 */
	private static final Pattern s_patPhone = Pattern.compile("^\\+?[0-9]{2,4}-?[0-9]{3,4}-?[0-9]{4}$");
	private static final Pattern s_patUrl = Pattern.compile("^(https?://)?[\\w-]+(\\.[\\w-]+)+(/\\S*)?$");

	public boolean CheckValidationRule(ValidationRuleType eRule, String strText)
	{
		switch (eRule)
		{
		case Number:		return s_patNumber.matcher(strText).matches();
		case Alphabet:		return s_patAlphabet.matcher(strText).matches();
		case AlphaNumeric:	return s_patAlphaNumeric.matcher(strText).matches();
		case Email:			return s_patEmail.matcher(strText).matches();
		case Phone:			return s_patPhone.matcher(strText).matches();
		case Url:			return s_patUrl.matcher(strText).matches();
		// None, and any rule without a case, accepts every text.
		default:			return true;
		}
	}

	public String GetValidationMessage(ValidationRuleType eRule)
	{
		int nResId;
		switch (eRule)
		{
		case Number:		nResId = R.string.msg_validation_number;		break;
		case Alphabet:		nResId = R.string.msg_validation_alphabet;		break;
		case AlphaNumeric:	nResId = R.string.msg_validation_alphanumeric;	break;
		case Email:			nResId = R.string.msg_validation_email;			break;
		case Phone:			nResId = R.string.msg_validation_phone;			break;
		case Url:			nResId = R.string.msg_validation_url;			break;
		// An empty string stands for no message, so a caller can tell that no check applies.
		default:			return "";
		}
		// Taken from the application's resources, so this works without an activity context.
		return ContextApplication.getInstance().getResources().getString(nResId);
	}
}
