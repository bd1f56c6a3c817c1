package unnamed;

import garnotix.applock.fingerprint.patternlock.LockPatternView;

import java.util.List;

// A pattern is stored as the digits of its cells in drawing order, cell (row, column) = row * 3 + column.
public class PatternEncoder {
    public static String encode(List<LockPatternView.Cell> pattern) {
        StringBuilder encoded = new StringBuilder();
        for (LockPatternView.Cell cell : pattern) {
            encoded.append(cell.row * 3 + cell.column);
        }
        return encoded.toString();
    }
}
