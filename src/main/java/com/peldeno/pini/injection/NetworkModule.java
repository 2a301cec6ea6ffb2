package com.peldeno.pini.injection;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.peldeno.pini.network.api.ApiService;
import com.peldeno.pini.network.api.ResultCallAdapterFactory;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Network Module Class for Dagger. Provides the logging interceptor, the HTTP client and the API service.
 */
public final class NetworkModule {
    /**
     * Returns a new client on every call, built with the given interceptor.
     */
    public final OkHttpClient provideHttpClient(HttpLoggingInterceptor interceptor) {
        return new OkHttpClient.Builder().addInterceptor(interceptor).build();
    }

    /**
     * Create API service instance. This module will provide API endpoints for Repository pattern and
     * ViewModel architectural elements.
     *
     * @return ApiService instance
     */
    public final ApiService provideApi(OkHttpClient client) {
        // Configure the builder before create(); the returned Gson does not follow later builder
        // changes.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        Gson gson = gsonBuilder.create();

        // Retrofit requires the base URL to end with a slash, or build() throws.
        return new Retrofit.Builder()
                .baseUrl("https://api.ecloud.belvalix.com/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(new ResultCallAdapterFactory()) // the custom live data with loading, success, error...
                .build()
                .create(ApiService.class);
    }

    public final HttpLoggingInterceptor provideLoggingInterceptor() {
        return new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
    }


    /**
     * Parses only the leading yyyy-MM-dd of the string, so any trailing time part is ignored; the
     * result is midnight in the device's time zone. The one shared parser serves one response at a
     * time.
     */
    public static final class DateDeserializer implements JsonDeserializer<Date>
    {
        private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

        @Override public synchronized Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            // Stays null when the text does not parse, so a bad date becomes a null field rather
            // than an error.
            Date date = null;
            try {
                date = dateFormat.parse(json.getAsString());
            } catch (ParseException ignored) {
            }
            return date;
        }
    }
}
