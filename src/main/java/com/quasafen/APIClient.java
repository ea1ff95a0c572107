package com.quasafen;

import com.quasafen.APP_URL.Appurl;

import retrofit2.Retrofit;

/**
 * Retrofit client on Appurl.BASEURL; Login creates its APIInterface from it.
 */
class APIClient {

    static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Appurl.BASEURL)
                .build();
    }
}
