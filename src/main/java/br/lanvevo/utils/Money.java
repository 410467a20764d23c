/*
 * Immutable monetary amount held as one long count of hundredths, with arithmetic, value equality
 * and a two-decimal text form.
 */
package br.lanvevo.utils;

public class Money
{
	public final long value;

	private Money(long major, int minor)
	{
		this.value = ((major * 100) + minor);
	}

	private Money(long value)
	{
		this.value = value;
	}

	public static Money of(long value)
	{
		return new Money(value);
	}

	public static Money of(String value)
	{
		// The text is a count of hundredths: "1234" gives 12.34, while "12.34" makes
		// Long.parseLong throw NumberFormatException.
		return of(Long.parseLong(value));
	}

	public Money plus(Money money)
	{
		long myValue = this.value;
		long othervalue = money.value;
		// Long overflow wraps silently.
		long fullValue = myValue + othervalue;
		return new Money(fullValue);
	}

	public Money minus(Money money)
	{
		long myValue = this.value;
		long othervalue = money.value;
		long fullValue = myValue - othervalue;
		return new Money(fullValue);
	}

	@Override
	public String toString()
	{
		// The sign comes from value because major() is zero for amounts under one unit. For
		// example, -105 gives major -1 and minor -5, printed "-1.05", and -5 prints "-0.05".
		return (value < 0 ? "-" : "") + Math.abs(major()) + "." + (Math.abs(minor()) < 10 ? "0" : "") + Math.abs(minor());
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (value ^ (value >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Money other = (Money) obj;
		if (value != other.value)
			return false;
		return true;
	}

	public long major()
	{
		return value / 100;
	}

	public int minor()
	{
		return (int) (value - major() * 100);
	}
}
