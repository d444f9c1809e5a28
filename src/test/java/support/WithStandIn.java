package support;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/** A test class that extends this one runs against a stand-in started afresh with the sample data. */
public abstract class WithStandIn {
	static Process standIn;

	@BeforeAll
	static void startStandIn() throws Exception {
		standIn = Run.standIn();
	}

	@AfterAll
	static void stopStandIn() throws Exception {
		Run.stop(standIn);
	}
}
