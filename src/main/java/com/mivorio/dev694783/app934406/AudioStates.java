/*
 * Audio state names that a report carries. Paused is the only one.
 */
package com.mivorio.dev694783.app934406;

public final class AudioStates {
    public enum AudioState {
        Paused
    }

    private AudioStates() {
    }
}
