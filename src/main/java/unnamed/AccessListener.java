package unnamed;

public interface AccessListener {
    void onAccessResult(boolean checked);
}
