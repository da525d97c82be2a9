package com.galdetix.android.uastool.PD100;

/** The PD100 framing under the name the STANAG 4586 messages use for it; see {@link PD100Protocol}. */
public class Stanag4586Server extends PD100Protocol {
}
