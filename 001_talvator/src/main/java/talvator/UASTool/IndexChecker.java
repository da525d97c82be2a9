package talvator.UASTool;

/**
 * An integrity check read out with {@link #finish}, the spelling the index verifier uses for
 * {@link #digest}.
 */
public abstract class IndexChecker extends IntegrityCheck {

    public abstract byte[] finish();

    @Override
    public byte[] digest() {
        return finish();
    }
}
