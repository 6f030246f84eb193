package org.briratec.corbaloc;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * CorbalocServiceHolder class.
 *
 */

public final class CorbalocServiceHolder
	implements Streamable
{
	//	instance variable
	public CorbalocService value;
	/**
	 * Default constructor.
	 */
	public CorbalocServiceHolder()
	{
	} // CorbalocServiceHolder

	/**
	 * Constructor with arguments.
	 */
	public CorbalocServiceHolder(CorbalocService initial)
	{
		value = initial;
	} // CorbalocServiceHolder

	/**
	 * Read CorbalocService from InputStream.
	 */
	public void _read(InputStream i)
	{
		// Replaces value with the reference read from the stream, so an out or inout parameter can
		// return a CorbalocService.
		value = CorbalocServiceHelper.read(i);
	} // _read(InputStream i)

	/**
	 * Write CorbalocService into OutputStream.
	 */
	public void _write(OutputStream o)
	{
		// value is handed to the helper as is, including when it is null.
		CorbalocServiceHelper.write(o, value);
	} // _write(OutputStream o)

	/**
	 * Return the CorbalocService TypeCode.
	 */
	public TypeCode _type()
	{
		return CorbalocServiceHelper.type();
	} // _type()

} // class CorbalocServiceHolder
