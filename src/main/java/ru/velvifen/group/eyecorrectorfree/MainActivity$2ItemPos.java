package ru.velvifen.group.eyecorrectorfree;

/**
 * Mutable holder for one int, which, bound to a MainActivity instance.
 */
class MainActivity$2ItemPos {
        int which;
        final MainActivity activity;

        MainActivity$2ItemPos(MainActivity activity) {
            this.activity = activity;
        }
    }
