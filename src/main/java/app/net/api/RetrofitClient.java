/*
 * Holds one lazily built Retrofit instance for the same base address as ApiClient, decoding bodies
 * with a lenient Gson. The first getRetrofit call builds it and later calls return that same
 * instance.
 */
package app.net.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {
    private static Retrofit retrofit;

    public static Retrofit getRetrofit() {
        if (retrofit==null) {
            retrofit = new retrofit2.Retrofit.Builder()
                    .baseUrl("http://school-portal.example/index.php/?api/")
                    .addConverterFactory(GsonConverterFactory.create(buildGson()))
                    .build();
        }
        return retrofit;
    }

    private static Gson buildGson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient mode lets Gson accept JSON that strict parsing would reject.
        gsonBuilder.setLenient();
        return gsonBuilder.create();
    }

}
