package ru.velvifen.group.eyecorrectorfree;

/**
 * Mutable holder for one int, which, bound to a MainActivity instance.
 */
class MainActivity$1ItemPos {
        int which;
        final MainActivity activity;

        MainActivity$1ItemPos(MainActivity activity) {
            this.activity = activity;
        }
    }
