package com.quasafen;

/**
 * Retrofit service interface for Appurl.BASEURL; the app calls no endpoint through it.
 */
interface APIInterface {
}
