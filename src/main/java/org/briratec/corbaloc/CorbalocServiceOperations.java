/*
 * Declares the five operations a servant implements and the stub forwards; get and put take string
 * keys, resolve and register take byte-array keys.
 */
package org.briratec.corbaloc;

/**
 * CorbalocServiceOperations Interface definition.
 *
 */

public interface CorbalocServiceOperations
{
	/* operations  */
	org.omg.CORBA.Object get(String key);
	void put(String key, org.omg.CORBA.Object value);
	String put_object(org.omg.CORBA.Object value, String lifespan);
	org.omg.CORBA.Object resolve(byte[] key);
	void register(byte[] key, org.omg.CORBA.Object obj);
} // interface CorbalocServiceOperations
