package com.galletia.staracademics.common.interfaces;

/**
 * The Retrofit service of the school server. The screens post through ApiClient, so it declares
 * no calls.
 */
public interface ApiInterface {
}
