package com.ixravio.ion.request.security;

import android.content.Context;

import com.ixravio.ion.request.CernRequest;

/**
 * Something that requests can be sent from: it queues them under its own tag, so they are
 * cancelled with it, and gives the Context they are made with.
 */
public interface IonRequestContext {

    <T, S extends CernRequest<T>> S addRequest(S request);

    Context getIonContext();
}
