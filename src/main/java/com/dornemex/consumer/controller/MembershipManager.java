/*
 * Keeps one process-wide, in-memory cache of the user's memberships and of the available
 * membership programs, and answers lookups against it by brand id, program mode or program id.
 * Callers load the cache through the two list setters. init must supply a Session before
 * getMembershipStatus can report anything other than not-logged-in. A status lookup checks the
 * session's login state first, then scans the membership list, and returns one of four int codes.
 * The program list can also be scanned for the member-only program of type Dornemex, whose id then
 * locates the matching membership.
 */
package com.dornemex.consumer.controller;

import androidx.annotation.NonNull;

import com.dornemex.consumer.session.Session;
import com.dornemex.core.data.model.Membership;
import com.dornemex.core.data.model.MembershipProgram;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MembershipManager {
    public static final String MEMBERSHIP_TYPE_DORNEMEX = "Dornemex";

    /**
     * Result codes of getMembershipStatus. Login is checked before any membership, so
     * STATUS_NOT_LOGIN is returned even when memberships are cached.
     */
    public static final int STATUS_ACTIVE_MEMBER = 0;
    public static final int STATUS_INACTIVE_MEMBER = 1;
    public static final int STATUS_NOT_MEMBER = 2;
    public static final int STATUS_NOT_LOGIN = 3;

    /**
     * Created lazily by getInstance and shared by every caller, so both lists below live as long
     * as this instance.
     */
    private static MembershipManager instance;
    private Session session;
    private List<Membership> memberships = new ArrayList<>();
    private List<MembershipProgram> membershipPrograms = new ArrayList<>();

    private MembershipManager() {
    }

    public static MembershipManager getInstance() {
        if (instance == null) {
            synchronized (MembershipManager.class) {
                instance = new MembershipManager();
            }
        }
        return instance;
    }

    public void init(Session session) {
        this.session = session;
    }

    /**
     * Returns the status of the first cached membership whose program matches both brand id and
     * mode. For example, brandId "12" with a matching inactive membership gives
     * STATUS_INACTIVE_MEMBER (1), and no match gives STATUS_NOT_MEMBER (2).
     */
    public int getMembershipStatus(String brandId, @NonNull MembershipProgram.ProgramMode programMode) {
        // Parsed before the login check, so a non-numeric brandId throws NumberFormatException
        // even for a logged-out session.
        int id = Integer.parseInt(brandId);
        if (session == null || !session.isLoggedIn()) {
            return STATUS_NOT_LOGIN;
        }
        for (Membership membership : memberships) {
            MembershipProgram membershipProgram = membership.getMembershipProgram();
            if (membershipProgram.getBrandId() == id && membershipProgram.getProgramMode() == programMode) {
                return membership.isActive() ?
                        STATUS_ACTIVE_MEMBER : STATUS_INACTIVE_MEMBER;
            }
        }
        return STATUS_NOT_MEMBER;
    }

    /**
     * A null list empties the current list in place; any other list replaces the field with the
     * given reference.
     */
    public void setMembershipProgramList(List<MembershipProgram> programs) {
        if (programs == null) {
            membershipPrograms.clear();
        } else {
            this.membershipPrograms = programs;
        }
    }

    /**
     * Callers get a new list, so adding to or removing from it leaves the cache unchanged.
     */
    public List<MembershipProgram> getMembershipProgramList() {
        return new ArrayList<>(membershipPrograms);
    }

    /**
     * Keeps only programs that are both active and in the given mode. The local list shadows the
     * field, and an empty list is returned when nothing matches.
     */
    public List<MembershipProgram> getActiveMembershipPrograms(MembershipProgram.ProgramMode programMode) {
        List<MembershipProgram> membershipPrograms = new ArrayList<>();
        for (MembershipProgram program : this.membershipPrograms) {
            if (program.isActive() && program.getProgramMode() == programMode) {
                membershipPrograms.add(program);
            }
        }
        return membershipPrograms;
    }

    public List<Membership> getMembershipList() {
        return new ArrayList<>(memberships);
    }

    public void setMembershipList(List<Membership> memberships) {
        if (memberships == null) {
            this.memberships.clear();
        } else {
            this.memberships = memberships;
        }
    }

    /**
     * Removes only the first membership with this id because the loop breaks after one removal; an
     * unknown id leaves the list unchanged.
     */
    public void removeMembershipById(int membershipId) {
        Iterator<Membership> iterator = memberships.iterator();
        while (iterator.hasNext()) {
            Membership membership = iterator.next();
            if (membership.getId() == membershipId) {
                iterator.remove();
                break;
            }
        }
    }

    public void putNewMembership(Membership membership) {
        memberships.add(membership);
    }

    /**
     * Uses the same match as getMembershipStatus but returns the membership itself, or null.
     * brandId is parsed inside the loop, so a non-numeric value throws only when the list has
     * entries.
     */
    public Membership getMembership(String brandId, @NonNull MembershipProgram.ProgramMode programMode) {
        for (Membership membership : memberships) {
            MembershipProgram membershipProgram = membership.getMembershipProgram();
            if (membershipProgram.getBrandId() == Integer.parseInt(brandId) && membershipProgram.getProgramMode() == programMode) {
                return membership;
            }
        }
        return null;
    }

    /**
     * Returns the first membership whose program has this id, or null when none does.
     */
    public Membership getMembershipByProgramId(int programId) {
        for (Membership membership : memberships) {
            if (membership.getMembershipProgram().getId() == programId) {
                return membership;
            }
        }
        return null;
    }

    public boolean hasHBMembershipProgram() {
       return getHBMembershipProgram() != null;
    }

    public MembershipProgram getHBMembershipProgram() {
        return getHBMembershipProgram(membershipPrograms);
    }

    /**
     * Works on any list passed in, not only the cached one. A null list or no match gives null,
     * and the first qualifying program wins.
     */
    public MembershipProgram getHBMembershipProgram(List<MembershipProgram> membershipPrograms) {
        if (membershipPrograms != null) {
            for (MembershipProgram program : membershipPrograms) {
                // The type is matched ignoring case, so "dornemex" also counts; the program must
                // also be in the member-only mode.
                if (program.getType().equalsIgnoreCase(MEMBERSHIP_TYPE_DORNEMEX)
                        && MembershipProgram.ProgramMode.DORNEMEX_MEMBER_ONLY.equals(program.getProgramMode())) {
                    return program;
                }
            }
        }
        return null;
    }

    /**
     * Two-step lookup: first the Dornemex member-only program among the cached programs, then the
     * membership tied to that program's id. Returns null when either step finds nothing.
     */
    public Membership getHBMembership() {
        MembershipProgram program = getHBMembershipProgram();
        return program == null ? null : getMembershipByProgramId(program.getId());
    }
}
