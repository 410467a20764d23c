/*
 * Lenient text-to-number conversions that return a default instead of throwing when the text is
 * empty or unparsable, plus a digits-only check.
 */
package br.lanvevo.utils;

import java.math.BigDecimal;

public class NumberUtils
{
	public static Double toDouble(String value)
	{
		return toDouble(value,0d);
	}

	public static Double toDouble(String value,double def)
	{
		Double d = def;
		if (StringUtils.isEmpty(value))
		{
			return d;
		}
		try
		{
			d = Double.parseDouble(value);
		} catch (NumberFormatException e)
		{
		}
		return d;
	}
	
	public static Long toLong(String value)
	{
		return toLong(value,0);
	}

	public static Long toLong(String value,long def)
	{
		Long d = def;
		if (StringUtils.isEmpty(value))
		{
			return d;
		}
		try
		{
			// BigDecimal accepts decimals and drops the fraction, so " 12.9 " gives 12 after
			// trimming.
			d = new BigDecimal(value.trim()).longValue();
		} catch (NumberFormatException e)
		{
		}
		return d;
	}
	
	public static Float toFloat(String value)
	{
		return toFloat(value,0f);
	}

	public static Float toFloat(String value,float def)
	{
		Float f = def;
		if (StringUtils.isEmpty(value))
		{
			return f;
		}
		try
		{
			Double dou = Double.valueOf(value);
			f = new Float(dou.doubleValue());
		} catch (NumberFormatException e)
		{
		}
		return f;
	}
	
	public static Integer toInteger(String value)
	{
		return toInteger(value,0);
	}

	public static Integer toInteger(String value,Integer def)
	{
		Integer i = def;
		if (StringUtils.isEmpty(value))
		{
			return i;
		}
		try
		{
			// Parsing through Double truncates fractions, so "7.8" gives 7, and values beyond int
			// range clamp to Integer.MAX_VALUE or MIN_VALUE.
			Double dou = Double.valueOf(value);
			i = dou.intValue();
		} catch (NumberFormatException e)
		{
		}
		return i;
	}

	/**
	 * Verifica se a String contem so numeros
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNumber(String str)
	{
		boolean b = false;
		// A null str throws NullPointerException; Character.isDigit also accepts non-ASCII Unicode
		// digits.
		int len = str.length();
		for (int i = 0; i < len; i++)
		{
			if (!Character.isDigit(str.charAt(i)))
			{
				return b;
			}
		}
		// An empty string has no non-digit yet still returns false.
		if (len > 0)
		{
			b = true;
		}
		return b;
	}

}
