package valnorel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /**
     * The files' names, in order, as a list that can't change.
     */
    public static List<String> immutableCopy(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return Collections.unmodifiableList(names);
    }

}
