/*
 * Sends each badge request through one shared java.net.http client and turns the reply into a
 * BadgeService.Response. Every request carries a JSON content type, a user agent built from the
 * given version and an optional bearer token.
 */
package com.calvoria.core.badges;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;

/** The transport backed by java.net.http. */
public final class HttpTransport implements BadgeService.Transport {
    /**
     * The client waits 6 seconds to connect, and each request has 10 seconds in total. A timeout
     * completes the future exceptionally, and BadgeService then reports the service as
     * unreachable.
     */
    private final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(6)).build();
    private final String userAgent;

    public HttpTransport(String version) {
        this.userAgent = "SPECTRA/" + version;
    }

    @Override
    public CompletableFuture<BadgeService.Response> send(String method, String url, String jsonBody, String bearer) {
        try {
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url))
                    .timeout(Duration.ofSeconds(10))
                    .header("User-Agent", userAgent)
                    .header("Content-Type", "application/json");
            if (bearer != null) builder.header("Authorization", "Bearer " + bearer);
            // A null body sends no body, which the GET from loadRoles uses.
            builder.method(method, jsonBody == null
                    ? HttpRequest.BodyPublishers.noBody()
                    : HttpRequest.BodyPublishers.ofString(jsonBody));
            // The status code passes through as it is. A non-2xx reply is not an error here.
            return client.sendAsync(builder.build(), HttpResponse.BodyHandlers.ofString())
                    .thenApply(res -> new BadgeService.Response(res.statusCode(), res.body() == null ? "" : res.body()));
        } catch (Exception e) {
            // Failures while building the request, such as a malformed URI, become a failed future
            // instead of an exception, so callers see them in whenComplete.
            return CompletableFuture.failedFuture(e);
        }
    }
}
