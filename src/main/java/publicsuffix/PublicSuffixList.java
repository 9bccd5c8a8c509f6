/*
 * Resolves a host name to its registrable domain, the matched public suffix plus one more label,
 * by matching the name's labels against a sorted public suffix rule list held as raw bytes. The
 * rules are loaded lazily and once. The first caller of findMatchingRules reads the gzip resource.
 * Other callers block on the latch until that load ends, whether it worked or failed. setListBytes
 * can install rule bytes directly instead. getEffectiveTldPlusOne asks findMatchingRules for the
 * winning rule's labels, then keeps that many trailing labels of the input plus one.
 */
package publicsuffix;

import okio.BufferedSource;
import okio.Okio;
import okio.GzipSource;

import okhttp3.internal.Util;

import okhttp3.internal.platform.Platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.IDN;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PublicSuffixList {
	/**
	 * Resource path passed to getResourceAsStream in loadFromResource; it is assigned in the
	 * static block.
	 */
	public static String PUBLIC_SUFFIX_RESOURCE = "";

	/**
	 * Single '*' label that the wildcard search puts in place of a domain label.
	 */
	private static final byte[] WILDCARD_RULE;
	private static final String[] EMPTY_RULES;
	/**
	 * One-label rule returned when nothing in the list matches.
	 */
	private static final String[] DEFAULT_RULE;
	/**
	 * Exception results start with this byte; for them the rule's own label count is kept instead
	 * of adding one.
	 */
	private static final byte EXCEPTION_MARKER = '!';
	private static final PublicSuffixList INSTANCE;

	/**
	 * Only the thread that flips this from false to true runs loadRules.
	 */
	private final AtomicBoolean loadStarted = new AtomicBoolean(false);
	/**
	 * Released exactly once when loading ends, or by setListBytes, so waiting threads never block
	 * forever.
	 */
	private final CountDownLatch loadLatch = new CountDownLatch(1);

	/**
	 * Both arrays stay null until a load succeeds and are published together under this object's
	 * monitor.
	 */
	private byte[] rules;
	private byte[] exceptionRules;

	static {
		PUBLIC_SUFFIX_RESOURCE = Lookup.StringDecoder.decodeString(new byte[] { }, "");
		WILDCARD_RULE = new byte[] { '*' };
		EMPTY_RULES = new String[0];
		DEFAULT_RULE = new String[] { Lookup.StringDecoder.decodeString(new byte[] { }, "") };
		INSTANCE = new PublicSuffixList();
	}

	public static PublicSuffixList getInstance() {
		return INSTANCE;
	}

	/**
	 * Example: a three-label name matching a one-label normal rule gets recurr 2, so the loop
	 * starts at index 1 and returns the last two labels joined by '.'.
	 */
	public String getEffectiveTldPlusOne(final String domainName) {
		// Validate input.
		if (domainName == null) {
			throw new NullPointerException(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
		}

		// Matching uses the Unicode form, but the output is cut from the original name, so the
		// result keeps the input's encoding; both splits must give the same label count.
		final String[] domainLabels = IDN.toUnicode(domainName).split(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
		final String[] rules = findMatchingRules(domainLabels);
		// The whole name is itself a public suffix, so it has no registrable part.
		if (domainLabels.length == rules.length && rules[0].charAt(0) != EXCEPTION_MARKER) {
			return null;
		}

		int segmentCount;
		int recurr;
		if (rules[0].charAt(0) == EXCEPTION_MARKER) {
			segmentCount = domainLabels.length;
			recurr = rules.length;
		}
		else {
			segmentCount = domainLabels.length;
			recurr = rules.length + 1;
		}

		final StringBuilder nameBuilder = new StringBuilder();
		final String[] nameSplitted = domainName.split(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
		// Walks from the first kept label to the end, re-joining labels with '.'.
		for (int i = segmentCount - recurr; i < nameSplitted.length; i += 1) {
			nameBuilder.append(nameSplitted[i]);
			nameBuilder.append('.');
		}
		// Removes the '.' appended after the final label.
		nameBuilder.deleteCharAt(nameBuilder.length() - 1);
		return nameBuilder.toString();
	}

	private String[] findMatchingRules(final String[] domainLabels) {
		// Losing threads skip to the latch; an interrupt while waiting is swallowed and the null
		// check below decides.
		if (!loadStarted.get() && loadStarted.compareAndSet(false, true)) {
			loadRules();
		}
		else {
			try {
				loadLatch.await();
			}
			catch (final InterruptedException e) {}
		}

		// Reading under the monitor sees the fields written by loadFromResource; null here means
		// the resource was missing or unreadable.
		synchronized (this) {
			if (rules == null) {
				throw new IllegalStateException(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
			}
		}

		final byte[][] domainLabelBytes = new byte[domainLabels.length][];
		for (int i = 0; i < domainLabels.length; i += 1) {
			domainLabelBytes[i] = domainLabels[i].getBytes(StandardCharsets.UTF_8);
		}

		String exactMatch = null;
		// Trying suffixes from the leftmost label first makes the first hit the longest exact
		// rule.
		for (int i = 0; i < domainLabelBytes.length; i += 1) {
			final String rule = matchRule(rules, domainLabelBytes, i);
			if (rule != null) {
				exactMatch = rule;
				break;
			}
		}

		String wildcardMatch = null;
		if (domainLabelBytes.length > 1) {
			// The clone leaves domainLabelBytes untouched; labels left of i stay as '*', which is
			// harmless because matchRule only reads from labelIndex onward.
			final byte[][] wildcardLabelBytes = domainLabelBytes.clone();
			// Stops before the last label, so at least one real label always follows the '*'.
			for (int i = 0; i < wildcardLabelBytes.length - 1; i += 1) {
				wildcardLabelBytes[i] = WILDCARD_RULE;
				final String rule = matchRule(rules, wildcardLabelBytes, i);
				if (rule != null) {
					wildcardMatch = rule;
					break;
				}
			}
		}

		String exception = null;
		// Exception rules are only consulted once a wildcard rule has matched.
		if (wildcardMatch != null) {
			for (int i = 0; i < domainLabelBytes.length - 1; i += 1) {
				final String rule = matchRule(exceptionRules, domainLabelBytes, i);
				if (rule != null) {
					exception = rule;
					break;
				}
			}
		}

		if (exception != null) {
			return (Lookup.StringDecoder.decodeString(new byte[] { }, "") + exception).split(Lookup.StringDecoder.decodeString(new byte[] { }, ""));
		}
		else {
			if (exactMatch != null || wildcardMatch != null) {
				final String[] exactRuleLabels = exactMatch != null ? exactMatch.split(Lookup.StringDecoder.decodeString(new byte[] { }, "")) : EMPTY_RULES;
				final String[] wildcardRuleLabels = wildcardMatch != null ? wildcardMatch.split(Lookup.StringDecoder.decodeString(new byte[] { }, "")) : EMPTY_RULES;
				// The longer rule wins, and a tie goes to the wildcard match.
				return exactRuleLabels.length > wildcardRuleLabels.length ? exactRuleLabels : wildcardRuleLabels;
			}
			return DEFAULT_RULE;
		}
	}

	// Binary search over the sorted, newline-separated rule list.
	private static String matchRule(final byte[] publicSuffixListBytes, final byte[][] domainLabelBytes, final int labelIndex) {
		// Each pass halves the range [publicSuffixListPos, publicSuffixListLength), aligns to a
		// whole rule line, and compares it byte by byte with the labels from labelIndex onward
		// joined by '.'.
		int publicSuffixListPos = 0;
		int publicSuffixListLength = publicSuffixListBytes.length;
		while (publicSuffixListPos < publicSuffixListLength) {
			int p = publicSuffixListPos;
			p += (publicSuffixListLength - p) / 2;
			// Backs up to the preceding newline, or to -1 at the array start, so p lands on the
			// first byte of a rule.
			while (p > -1 && publicSuffixListBytes[p] != '\n') {
				p -= 1;
			}
			p += 1;
			int end = 1;
			// Requires every rule, the last included, to end in '\n'.
			while (publicSuffixListBytes[p + end] != '\n') {
				end += 1;
			}
			final int publicSuffixRuleLength = p + end - p;
			int domainLabelPos = labelIndex;
			int domainLabelLength = domainLabelBytes.length;
			boolean expectDot = false;
			int i = 0;
			int j = 0;
			int byte0;
			int m;
			while (true) {
				if (expectDot) {
					expectDot = false;
					byte0 = '.';
				}
				else {
					// Masking makes bytes compare as unsigned, matching the list's byte sort
					// order.
					byte0 = domainLabelBytes[domainLabelPos][j] & 255;
				}
				final int byte1 = publicSuffixListBytes[p + i] & 255;
				m = byte0 - byte1;
				if (m != 0) {
					break;
				}
				i += 1;
				j += 1;
				if (i == publicSuffixRuleLength) {
					break;
				}
				if (domainLabelBytes[domainLabelPos].length != j) {
					continue;
				}
				if (domainLabelPos == domainLabelLength - 1) {
					break;
				}
				domainLabelPos += 1;
				// A virtual '.' is compared next; j = -1 becomes 0 after that step.
				expectDot = true;
				j = -1;
			}
			// The domain sorts before this rule, so the range ends just before this line.
			if (m < 0) {
				publicSuffixListLength = p - 1;
			}
			else if (m > 0) {
				publicSuffixListPos = p + publicSuffixRuleLength + 1;
			}
			else {
				// The shared prefix is equal, so the remaining lengths decide. Example: rule "ab"
				// against labels ["ab","cd"] leaves 0 rule bytes and 2 domain bytes, so the search
				// moves to the upper half.
				int publicSuffixRuleLengthRecurr = publicSuffixRuleLength - i;
				int domainLabelLengthRecurr = domainLabelBytes[domainLabelPos].length - j;
				for (domainLabelPos += 1; domainLabelPos < domainLabelLength; domainLabelPos += 1) {
					domainLabelLengthRecurr += domainLabelBytes[domainLabelPos].length;
				}
				if (domainLabelLengthRecurr < publicSuffixRuleLengthRecurr) {
					publicSuffixListLength = p - 1;
				}
				else if (domainLabelLengthRecurr > publicSuffixRuleLengthRecurr) {
					publicSuffixListPos = p + publicSuffixRuleLength + 1;
				}
				else {
					return new String(publicSuffixListBytes, p, publicSuffixRuleLength, StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	/**
	 * Retries when an InterruptedIOException occurs and restores the interrupt flag afterwards.
	 * Any other IOException is logged and ends the attempt, leaving rules null. The finally block
	 * always releases the latch.
	 */
	private void loadRules() {
		boolean interrupted = false;
		try {
			while (true) {
				try {
					loadFromResource();
					break;
				}
				catch (final InterruptedIOException e) {
					interrupted = true;
					continue;
				}
				catch (final IOException e) {
					Platform.get().log(Platform.WARN, Lookup.StringDecoder.decodeString(new byte[] { }, ""), e);
					break;
				}
			}
		}
		finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
			loadLatch.countDown();
		}
	}

	private void loadFromResource() throws IOException {
		// A missing resource returns quietly, and findMatchingRules then reports rules as null.
		final InputStream resource = PublicSuffixList.class.getResourceAsStream(PUBLIC_SUFFIX_RESOURCE);
		if (resource == null) {
			return;
		}

		final BufferedSource publicSuffixListSource = Okio.buffer(new GzipSource(Okio.source(resource)));

		final byte[] rules;
		final byte[] exceptionRules;
		try {
			// Layout: a 4-byte big-endian count and that many rule bytes, then the same for the
			// exception rules.
			final int totalBytes = publicSuffixListSource.readInt();
			rules = new byte[totalBytes];
			publicSuffixListSource.readFully(rules);

			final int totalExceptionBytes = publicSuffixListSource.readInt();
			exceptionRules = new byte[totalExceptionBytes];
			publicSuffixListSource.readFully(exceptionRules);
		}
		finally {
			Util.closeQuietly(publicSuffixListSource);
		}

		// Assigned together only after both blocks are fully read, so readers never see one
		// without the other.
		synchronized (this) {
			this.rules = rules;
			this.exceptionRules = exceptionRules;
		}
	}

	/**
	 * When called before the first lookup, the compareAndSet in findMatchingRules fails and the
	 * latch is already open, so no resource is read.
	 */
	void setListBytes(final byte[] rules, final byte[] exceptionRules) {
		this.rules = rules;
		this.exceptionRules = exceptionRules;
		loadStarted.set(true);
		loadLatch.countDown();
	}
}
