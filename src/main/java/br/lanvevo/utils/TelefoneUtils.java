package br.lanvevo.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TelefoneUtils {
	/**
	 * Same as PlacaUtils.unmask, and also removes spaces.
	 */
	public static String unmask(String s) {
		return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "")
				.replaceAll("[)]", "").replaceAll(" ", "");
	}

	public static TextWatcher insert(final EditText ediTxt) {
		String mask = "## #####-####";
		return insert(ediTxt, mask);
	}

	/**
	 * Unlike the plate watcher, any character fills a '#' slot, with no digit check. Mask literals
	 * are inserted only while the text grows.
	 */
	public static TextWatcher insert(final EditText ediTxt, final String mask) {

		return new TextWatcher() {
			boolean isUpdating;
			String old = "";

			// Pega a quantidade de numeros para comparar com a mascara
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String str = TelefoneUtils.unmask(s.toString());
				String mascara = "";
				if (isUpdating) {
					old = str;
					isUpdating = false;
					return;
				}
				int i = 0;
				// When the text shrinks, literal slots take input too. So "11987" cut to "1198"
				// shows "1198" with no separators, and typing "11987" after "1198" shows "11 987".
				for (char m : mask.toCharArray()) {
					// Verifica se o usuario digitou
					if ((m == '#') || str.length() <= old.length()) {
						try {
							mascara += str.charAt(i++);
						} catch (Exception e) {
							break;
						}
					} else {
						mascara += m;
					}
				}
				isUpdating = true;
				ediTxt.setText(mascara);
				ediTxt.setSelection(mascara.length());
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		};
	}

	/**
	 * Accepts "11 98765432", "11 987654321", "11 98765-432" and "11 98765-4321". A null argument
	 * throws NullPointerException.
	 */
	public static boolean isValid(String telefone) {
		return telefone.matches("[1-9][1-9] [1-9][0-9]{7,8}")
				|| telefone.matches("[1-9][1-9] [1-9][0-9]{4}\\-[0-9]{3}")
				|| telefone.matches("[1-9][1-9] [1-9][0-9]{4}\\-[0-9]{4}");
	}

	/**
	 * Verifica se o parametro passado possui exatamente 4 digitos.<br>
	 * Esse metodo serve para validar os ultimos 4 digitos do telefone.<br>
	 * Ex: 4715 ou 3003
	 * 
	 * @param phoneNumber
	 *            Ultimos 4 digitos do telefone
	 * @return true se phoneNumber possuir exatamente 4 digitos
	 */
	public static boolean isLastDigitsValid(String phoneNumber) {
		return !StringUtils.isEmpty(phoneNumber) && phoneNumber.matches("[0-9]{4}");
	}

	/**
	 * Retorna os ultimos digitos do telefone.
	 * 
	 * @param phoneNumber
	 *            Telefone sem mascara, com 8 ou 9 digitos
	 * @return Ultimos 4 digitos do telefone
	 */
	public static String getLastFourDigits(String phoneNumber) {
		// Length 8 reads chars 4 to 7, and any other length reads chars 5 to 8: "987654321" gives
		// "4321". Shorter than 9 (except 8) throws StringIndexOutOfBoundsException. Null or empty
		// returns null.
		String lastFourDigits = null;
		if (StringUtils.isNotEmpty(phoneNumber)) {
			// Telefone com 8 digitos: caracteres 4 a 8; senao: caracteres 5 a 9
			int startIndex = 5;
			int endIndex = 9;
			if (phoneNumber.length() == 8) {
				startIndex = 4;
				endIndex = 8;
			}
			lastFourDigits = phoneNumber.subSequence(startIndex, endIndex).toString();
		}
		return lastFourDigits;
	}
}
