package com.appodeal.ads;

/**
 * Why a load failed, with the request result it gives.
 */
public enum LoadingError {
    /**
     * Each error gives exactly one request result.
     */
    Canceled(RequestResult.Canceled);

    private final RequestResult requestResult;

    LoadingError(RequestResult requestResult) {
        this.requestResult = requestResult;
    }

    public RequestResult getRequestResult() {
        return requestResult;
    }
}
