package com.facebook;

/** Stand-in for Facebook's SessionDefaultAudience (a sign-in service that can't be had here). */
public enum SessionDefaultAudience {
	EVERYONE
}
