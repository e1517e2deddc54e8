package com.dralato.release.net;

/** A request whose answer reaches its response as the body text. */
public abstract class StringRequest extends Request {
    private IHttpResponse response;

    public void setResponse(IHttpResponse response) {
        this.response = response;
    }

    @Override
    public IHttpResponse getResponse() {
        return response;
    }
}
