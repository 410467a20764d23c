/*
 * Formats a price string from the server as Brazilian reais for display.
 */
package br.lanvevo.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MoneyUtils {

    /**
     * Preco no formato do servidor ("35.00") em reais: "R$ 35,00". Vazio se nao houver preco.
     */
    public static String formatReais(String valor) {
        if (valor == null || valor.trim().length() == 0) {
            return "";
        }
        // The R$ and the space are a literal prefix, and the pt-BR symbols use "." to group digits
        // and "," as the decimal mark, so "1234.5" becomes "R$ 1.234,50".
        DecimalFormat format = new DecimalFormat("R$ #,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
        // Text that is not a number makes parseDouble throw NumberFormatException to the caller.
        return format.format(Double.parseDouble(valor.trim()));
    }
}
