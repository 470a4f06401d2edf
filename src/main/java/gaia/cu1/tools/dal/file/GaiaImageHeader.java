package gaia.cu1.tools.dal.file;

import gaia.cu1.tools.exception.ErrorMessageFormat;
import gaia.cu1.tools.exception.GaiaDataAccessException;

import java.util.ArrayList;
import java.util.List;

import net.ivoa.fits.FitsException;
import net.ivoa.fits.Header;
import net.ivoa.fits.HeaderCard;
import net.ivoa.fits.hdu.ImageHDU;
import net.ivoa.util.Cursor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A class which contains a general implementation of the tools
 * needed to retrieve data related to the image header
 *
 */
public class GaiaImageHeader {

    /**
     * Single logger used for this class.
     */
    private static Logger LOG = LoggerFactory.getLogger(GaiaImageHeader.class);

    /**
     * Header object.
     */
    private final Header header;

    /**
     * List holding cards keys.
     */
    private List<String> cardNames;

    /**
     * Constructor.
     *
     * @param image the image HDU
     */
    public GaiaImageHeader(ImageHDU image) {
        header = image.getHeader();
        cardNames = new ArrayList<String>();
        // The card names are captured once here. Cards added to the header later are missing from
        // getCardNames, though getNumberOfCards still counts them.
        Cursor cursor = header.iterator();

        while (cursor.hasNext()) {
            HeaderCard headerCard = (HeaderCard) cursor.next();
            cardNames.add(headerCard.getKey());
        }
    }

    /**
     * Returns the list of the header cards names.
     *
     * @return the list of the header cards names
     */
    public final List<String> getCardNames() {
        // The internal list is returned as is, so changes made by a caller show up in this object.
        return cardNames;
    }


    /**
     * Returns the value contained in the specified header key name.
     *
     * @param cardName the header key name
     * @return the value contained in the specified header key name
     * @throws GaiaDataAccessException
     * @throws FitsException
     */
    public final String getKeyword(String cardName) throws GaiaDataAccessException, FitsException {

        try {
            return header.getValue(cardName);
        } catch (FitsException e) {
            LOG.error("Error while getting " + cardName);
            throw new GaiaDataAccessException(ErrorMessageFormat.format(
                    "The parameter {0} cannot assume value {1}"), e);
        }
    }

    /**
     * Returns the number of cards.
     *
     * @return the number of cards
     */
    public final int getNumberOfCards() {
        return header.getNumberOfCards();
    }
}
