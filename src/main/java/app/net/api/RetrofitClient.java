package app.net.api;

import b.c.b.f_2;
import b.c.b.g;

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

    private static f_2 buildGson() {
        g gsonBuilder = new g();
        gsonBuilder.b();
        return gsonBuilder.a();
    }

}
