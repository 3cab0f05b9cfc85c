package com.facebook;

/** Stand-in for Facebook's SessionState (a sign-in service that can't be had here). */
public enum SessionState {
	CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}
