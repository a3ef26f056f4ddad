/*
 * Tracks an integer level where 1 or more counts as active and exactly 2 as elevated.
 */
package valnorel;

final class PowerState {
    private int level;

    PowerState(int level) {
        this.level = level;
    }

    void setElevated() {
        this.level = 2;
    }

    void reset() {
        this.level = 0;
    }

    boolean isActive() {
        return level >= 1;
    }

    boolean isElevated() {
        return level == 2;
    }
}
