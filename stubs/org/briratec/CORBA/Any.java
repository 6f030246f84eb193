/*
 * Stand-in for the Any class of the vendor ORB that the generated helpers probe for by name
 * ("org.briratec.CORBA.Any"). That ORB can't be had here; the build runs on JacORB, whose Any is
 * never an instance of this class, so the helpers always take the portable stream path.
 */
package org.briratec.CORBA;

public abstract class Any extends org.omg.CORBA.Any
{
}
