package com.ellelix.zcgamesdk.plugin.api;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/** Calls of one screen, cancelled together when it goes away. */
public class CallContainer {
    private final List<Call<?>> calls = new ArrayList<>();

    public void add(Call<?> call) {
        calls.add(call);
    }

    public void clear() {
        for (Call<?> c : calls) c.cancel();
        calls.clear();
    }
}
