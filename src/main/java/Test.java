/*
 * Looks up one fixed organization number through BRREGSearcher and prints how many entries the
 * returned result holds.
 */
import com.garrevex.difi.searcher.brreg.BRREGSearchResult;
import com.garrevex.difi.searcher.brreg.BRREGSearcher;

import java.io.IOException;

public class Test {

	public static void main(String[] args) throws IOException {
		String organizationNumber = "917326541";

		BRREGSearchResult result = BRREGSearcher.lookupOrgnummer(organizationNumber);

		System.out.println(result.getEntries().length);
	}

}
