/*
 * Formats and checks codes made of three letters, a hyphen and four digits. The TextWatcher from
 * insert rewrites an EditText on each change: it strips separators with unmask, rebuilds the text
 * against the pattern and switches the keyboard type. masked and isValid work on finished strings.
 */
package br.lanvevo.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

public class PlacaUtils {

	public static String unmask(String s) {
		// Removes every '.', '-', '/', '(' and ')', so "ABC-1234" becomes "ABC1234" before lengths
		// and positions are compared.
		return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
	}
	
	public static TextWatcher insert(final EditText ediTxt) {

		return new TextWatcher() {
			// Set just before the watcher calls setText, so the change event from that call only
			// records old and returns instead of formatting again.
			boolean isUpdating;
			String mask = "UUU-####";
			// Unmasked text from the last rewrite; comparing its length with the new text tells
			// typing from deleting.
			String old = "";

			// Pega a quantidade de numeros para comparar com a mascara
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Deixar o texto em maiusculo
				InputFilter filter = new InputFilter.AllCaps();
				ediTxt.setFilters(new InputFilter[] { filter });

				String str = PlacaUtils.unmask(s.toString());
				String mascara = "";
				if (isUpdating) {
					old = str;
					isUpdating = false;
					return;
				}

				int i = 0;
				for (char m : mask.toCharArray()) {

					// Verifica se o usuario digitou
					if ((m == '#' || m == 'U') || str.length() <= old.length()) {

						try {
							char valChar = str.charAt(i);
							i++;

							// Only letters fill the first three positions and only digits come
							// after them; a rejected character still advances i, so it is dropped.
							if (mascara.length() < 3) {
								if (Character.isLetter(valChar)) {
									mascara += str.charAt(i - 1);
								}
							} else if (mascara.length() >= 3) {
								if (Character.isDigit(valChar)) {
									mascara += str.charAt(i - 1);
								}
							}

						} catch (Exception e) {
							break;
						}
					} else {
						mascara += m;
					}
				}

				isUpdating = true;

				// Definir KeyboardType
				if (str.length() < 3)
					ediTxt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				else if (str.length() >= 3)
					ediTxt.setInputType(InputType.TYPE_CLASS_NUMBER);

				ediTxt.setText(mascara);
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

	public static boolean isValid(String placa) {
		return !StringUtils.isEmpty(placa) && placa.matches("[a-zA-Z]{3}-[0-9]{4}");
	}
	
	/**
	 * Retorna a placa com a mascara formatada.<br>
	 * A placa precisa vir com 7 caracteres, 3 letras seguidas de 4 digitos. Ex: ABC1234 vai ser: ABC-1234
	 */
	public static String masked(String placa) {
		String placaUnmasked = unmask(placa);
		// If fewer than seven characters remain after unmask, substring throws
		// StringIndexOutOfBoundsException; characters after the seventh are dropped.
		return placaUnmasked.substring(0, 3) + "-" + placaUnmasked.substring(3,7);
	}
}
