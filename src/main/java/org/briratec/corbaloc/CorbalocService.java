package org.briratec.corbaloc;

/**
 * CorbalocService Interface definition.
 *
 */

public interface CorbalocService
	extends CorbalocServiceOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
} // CorbalocService
