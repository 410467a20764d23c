/*
 * Handles CPF numbers: strips punctuation, masks text as it is typed, checks the two check digits,
 * and formats eleven digits as ###.###.###-##.
 */
package br.lanvevo.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class CPFUtils {
	/**
	 * Removes only dots, hyphens, slashes and parentheses; any other character stays.
	 */
	public static String unmask(String s) {
		return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
	}

	public static TextWatcher insert(final EditText ediTxt) {
		return new TextWatcher() {
			// setText below fires onTextChanged again; this flag makes that nested call only
			// record the new digits in old and return.
			boolean isUpdating;
			String old = "";
			String mask = "###.###.###-##";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = unmask(s.toString());
				String mascara = "";
				if (isUpdating) {
					old = str;
					isUpdating = false;
					return;
				}
				int i = 0;
				for (char m : mask.toCharArray()) {
					// Separators are inserted only when the text grew; after a deletion the digits
					// are written without them, so "1234" shrinking to "123" gives "123".
					if (m != '#' && str.length() > old.length()) {
						mascara += m;
						continue;
					}
					// Stops once the digits run out, so "1234" fills "###." and yields "123.4".
					try {
						mascara += str.charAt(i);
					} catch (Exception e) {
						break;
					}
					i++;
				}
				isUpdating = true;
				ediTxt.setText(mascara);
				// Puts the cursor at the end of the rewritten text.
				ediTxt.setSelection(mascara.length());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	public static boolean isValid(String str) {
		boolean ok = false;
		if (!StringUtils.isEmpty(str)) {
			char penultimoDigito, ultimoDigito;
			int i, j, digito1, digito2, dv1, dv2;
			String cpf = unmask(str);
			// Fewer than eleven characters is invalid; only the first eleven are checked.
			if (cpf.length() >= 11) {
				// First check digit: weights 10 down to 2 on the first nine digits; for
				// 111.444.777-35 the sum is 162, 162 % 11 = 8, 11 - 8 = 3.
				for (i = 1, j = 0, digito1 = 0; i < 10; i++, j++)
					digito1 = digito1 + ((int) (cpf.charAt(j)) - 48) * (11 - i);
				dv1 = (11 - digito1 % 11);
				if ((dv1 == 10) || (dv1 == 11))
					penultimoDigito = '0';
				else
					penultimoDigito = (char) (dv1 + 48);
				// Second check digit: weights 11 down to 2 on the first ten digits; the same CPF
				// sums to 204, 204 % 11 = 6, giving 5.
				for (i = 1, j = 0, digito2 = 0; i < 11; i++, j++)
					digito2 = digito2 + ((int) (cpf.charAt(j)) - 48) * (12 - i);
				dv2 = (11 - digito2 % 11);
				if ((dv2 == 10) || (dv2 == 11))
					ultimoDigito = '0';
				else
					ultimoDigito = (char) (dv2 + 48);
				if (penultimoDigito == cpf.charAt(9) && ultimoDigito == cpf.charAt(10))
					ok = true;
			}
		}
		return ok;
	}

	public static String masked(String cpf) {
		String cpfSemMascara = unmask(cpf);
		// Needs at least eleven characters after unmask or substring throws; extra characters are
		// dropped.
		String cpfComMascara = cpfSemMascara.substring(0, 3) + "." + cpfSemMascara.substring(3, 6) + "." + cpfSemMascara.substring(6, 9) + "-"
				+ cpfSemMascara.substring(9, 11);

		return cpfComMascara;
	}
}
