/*
 * Converts CorbalocService references to and from Any values and CDR streams, and narrows generic
 * CORBA references to the typed interface. The TypeCode is built once from the repository id and
 * cached in a static field, and insert and extract both use it. Stream reads produce a
 * _CorbalocServiceStub. narrow either returns an object that already implements the interface or
 * wraps its delegate in a new stub.
 */
package org.briratec.corbaloc;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.MARSHAL;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 * CorbalocServiceHelper class.
 *
 */

public class CorbalocServiceHelper
{
	private static TypeCode _tc = null;

	public static void insert(Any a, CorbalocService that)
	{
		a.insert_Object(that, type());
	} // insert(Any a, CorbalocService that)

	public static CorbalocService extract(Any a)
	{
		// An Any whose TypeCode differs from type() is rejected with MARSHAL before its contents
		// are read.
		if (!a.type().equal(type()))
			throw new MARSHAL();
		try
		{
			return narrow(a.extract_Object());
		}
		catch (BAD_PARAM ex)
		{
			// A BAD_PARAM from narrow is reported as MARSHAL, so callers see one exception type
			// for a bad Any.
			throw new MARSHAL(ex.getMessage());
		}
	} // extract(Any a)

	public static TypeCode type()
	{
		if (_tc == null)
			_tc = ORB.init().create_interface_tc(id(), "CorbalocService");
		return _tc;
	} // type()

	public static String id()
	{
		return _id;
	} // id()

	private static final String _id = "IDL:briratec.org/corbaloc/CorbalocService:1.1";

	public static CorbalocService read(InputStream istream)
	{
		return CorbalocService.class.cast(istream.read_Object(_CorbalocServiceStub.class));
	} // read(InputStream istream)

	public static void write(OutputStream ostream, CorbalocService value)
	{
		ostream.write_Object((ObjectImpl)value);
	} // write(OutputStream ostream, CorbalocService value)

	public static CorbalocService narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		if (obj instanceof CorbalocService)
			return (CorbalocService)obj;

		// _is_a checks the repository id and may need a call to the object; unchecked_narrow skips
		// this check and wraps any non-null reference.
		if (obj._is_a(id()))
		{
			_CorbalocServiceStub stub = new _CorbalocServiceStub();
			stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate());
			return stub;
		}

		throw new BAD_PARAM();
	} // narrow(org.omg.CORBA.Object obj)

	public static CorbalocService unchecked_narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		if (obj instanceof CorbalocService)
			return (CorbalocService)obj;

		_CorbalocServiceStub stub = new _CorbalocServiceStub();
		stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate());
		return stub;
	} // unchecked_narrow(org.omg.CORBA.Object obj)

} // CorbalocServiceHelper
