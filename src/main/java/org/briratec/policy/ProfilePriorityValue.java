/*
 * Struct pairing an array of per-profile priority entries with one priority byte;
 * ProfilePriorityValueHelper marshals the array first, then the byte.
 */
package org.briratec.policy;

public final class ProfilePriorityValue implements org.omg.CORBA.portable.IDLEntity
{
    public org.briratec.policy.ProfilePriorityEntry[] profile_priorities;
    public byte default_priority;

    public ProfilePriorityValue()
    {
    }

    public ProfilePriorityValue(ProfilePriorityEntry[] profile_priorities, byte default_priority)
    {
        this.profile_priorities = profile_priorities;
        this.default_priority = default_priority;
    }
}
