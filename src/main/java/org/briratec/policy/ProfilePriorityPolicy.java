/*
 * Combines the policy operations with the CORBA Policy and Object interfaces.
 */
package org.briratec.policy;

public interface ProfilePriorityPolicy extends org.briratec.policy.ProfilePriorityPolicyOperations, org.omg.CORBA.Policy, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
