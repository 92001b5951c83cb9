/*
 * Runs a card game in which the player picks three cards from a grid of up to 12 that form a set.
 * Cards are numbers 0 to 80 whose four base-3 digits are the features. missingcard gives the third
 * card for any pair, and the set check and the set count build on it. Touches go to mark and
 * button taps go to the listener from setNeuButton; both move the shared status that onDraw and
 * the delayed runnable read. setType, setUhr, setZaehler and setNeuButton must all be called
 * before a game starts.
 */
package de.bravitro.klaus.android.example;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import java.util.Random;

public class SetView extends View {

	private final Paint mPaint1 = new Paint();
	private final Paint mPaint2 = new Paint();
	private final Paint mPaint3 = new Paint();

	private final RectF rect = new RectF();
	private final RectF symrect = new RectF();
	private final RectF bgrect = new RectF();

	public Bitmap bm[];
	public Bitmap background;

	private SetActivity setActivity;

	private float symbreite = 0.8f; // Bildbreite im Verhaeltnis zu
									// XSIZECARD
	private float bmwidth; // Breite der Skalierten Symbolgrafik
	private float bmheight; // Hoehe der Skalierten Symbolgrafik
	private float bmoffset; // Abstand innerhalb der Karte
	private float bmyoffset; // Y-Bezugsposition der Symbole in der Karte
	private float bmydelta; // Y-Abstand zwischen den Symbolen

	private float xsizecard = 75;
	private float ysizecard = 120;
	private float cardabstand = 20; // Abstand zwischen den Karten
	private float topoffset = 10;

	private int bgzahl;

	private int xanzahl;
	private int yanzahl;

	private int type; // Spielvariante 1 bis 4
	private int merkmalzahl; // Anzahl Merkmale: 3 = 27 Karten, 4 = 81 Karten
	private int kartenzahl; // Anzahl Spielkarten

	/**
	 * One grid slot: cardnr is the card shown there, from 0 to 80, and marked is its selection or
	 * highlight flag.
	 */
	public class CardPos {
		boolean marked = false;
		int cardnr;

		public CardPos(int nr) {
			this.cardnr = nr;
		}

	}

	/**
	 * Twelve slots stored column by column, with nr = yanzahl * column + row, so with three rows
	 * the card in column 2, row 1 is slot 7.
	 */
	public CardPos[] cardpos;
	private int[] markedcard;

	/**
	 * One flag per card number, set while that card is dealt, so newcard skips cards already lying
	 * in a slot.
	 */
	private boolean usedcard[];

	private int loesungszahl; // Anzahl der Loesungen auf dem Bildschirm
	private int markcount; // Anzahl der markierten Karten

	private static final Random RNG = new Random();

	private int unused; // enthaelt die Position einer nicht verwendeten
						// Kartenmerkmals (z.B.: Number, Shading, Color)
	private int fixed; // enthaelt die Marker-Nummer des verwendeten feststehenen
						// Merkmals

	private Uhr uhr;
	private Zaehler zaehler;
	private HighScoreOpenHelper hsoh;

	private SoundPool soundpool;
	private int soundIDERROR;
	private int soundIDOK;

	private long lastmarktime = 0L;

	private long startzeit; // Spielstart
	private long jetztzeit; // aktuelle Zeit (wird je Spielrunde veraendert)

	private String tag = "SET";

	/**
	 * Values of status: START shows only the background, MARK accepts touches, OK, ERROR and READY
	 * tint the marked cards, and INVISIBLE hides them before they are replaced.
	 */
	private static final int MARK = 0;
	private static final int OK = 1;
	private static final int INVISIBLE = 2;
	private static final int ERROR = 3;
	private static final int READY = 4;
	private static final int NEW = 5;
	private static final int START = 6;

	private int status;
	private static final int MAXPOINTS = 25;
	private Button neuButton;

	public SetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SetView(Context context) {
		super(context);
		init(context);
	}

	public void setUhr(Uhr u) {
		uhr = u;
		uhr.reset();
	}

	public void setZaehler(Zaehler z) {
		zaehler = z;
		zaehler.set(0);
	}

	/**
	 * Only types 1 to 4 set the grid; any other value leaves xanzahl, yanzahl and merkmalzahl as
	 * they were. kartenzahl must stay at most 12, the size of cardpos.
	 */
	public void setType(int type) {
		this.type = type;
		switch (this.type) {
		case 1:
			xanzahl = 3;
			yanzahl = 2;
			merkmalzahl = 3;
			break;
		case 2:
			xanzahl = 3;
			yanzahl = 3;
			merkmalzahl = 3;
			break;
		case 3:
			xanzahl = 3;
			yanzahl = 3;
			merkmalzahl = 4;
			break;
		case 4:
			xanzahl = 4;
			yanzahl = 3;
			merkmalzahl = 4;
			break;
		}
		kartenzahl = xanzahl * yanzahl;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		soundpool.release();
	}

	/**
	 * Plays at the music stream's share of its maximum volume, so level 6 of 15 gives 0.4 on both
	 * channels; the division is in floats.
	 */
	public void playSound(int sound) {

		float volume;
		int streamType = AudioManager.STREAM_MUSIC;
		AudioManager audioManager = (AudioManager) setActivity
				.getSystemService(Context.AUDIO_SERVICE);
		float v = audioManager.getStreamVolume(streamType);
		float mv = audioManager.getStreamMaxVolume(streamType);
		volume = v / mv;

		soundpool.play(sound, volume, volume, // Left and right volume
				1, // Priority
				0, // Loop count, 0 = no loop, -1 = forever
				1.0f); // Playback rate, 0.5 = half speed, 2.0 = double speed

	}

	public void setNeuButton(Button b) {
		neuButton = b;
		status = START;
		neuButton.setText(R.string.buttonStartText);
		// Each tap advances by status: READY resets the clock and counter and picks a new
		// background, START deals a game, and MARK reveals one set.
		neuButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (status == READY) {
					uhr.reset();
					zaehler.set(0);
					status = START;
					neuButton.setText(R.string.buttonStartText);
					// Assumes the ten background resource ids follow bg_000 one after another.
					background = BitmapFactory
							.decodeResource(getResources(),
									R.drawable.bg_000
											+ RNG.nextInt(bgzahl));
					invalidate();
				} else if (status == START) {
					status = MARK;
					neuButton.setText(R.string.buttonNeueKarteText);
					newgame();
				} else if (status == MARK) {
					markall(false);
					// Marks a random one of the loesungszahl sets. newmarkedcards keeps that count
					// above zero, as nextInt needs, and the counter is not raised.
					solutioncount(RNG.nextInt(loesungszahl));
					status = OK;
					Handler myHandler = new Handler();
					// After two seconds the runnable turns OK into INVISIBLE and then replaces the
					// shown set.
					myHandler.postDelayed(mMyRunnable, 2000);
					invalidate();
				}
			}
		});

	}

	public void mark(int x, int y) {

		int nr;
		int i, j;

		if (status == MARK) {

			long now = System.currentTimeMillis();
			// Touches within 200 ms of the previous one are dropped, and lastmarktime is refreshed
			// even for dropped touches.
			if (now > lastmarktime + 200) {

				// The slot is the integer quotient by the card pitch: with width 500 the pitch is
				// 100 + 20, so x = 250 gives column 2.
				i = x / (int) (xsizecard + cardabstand);
				j = y / (int) (ysizecard + cardabstand);

				if (i >= 0 && i < xanzahl && j >= 0 && j < yanzahl) {

					nr = yanzahl * i + j;

					if (cardpos[nr].marked) {
						cardpos[nr].marked = false;
						markcount--;
					} else {
						cardpos[nr].marked = true;
						markcount++;

					}

					// Only the third selection is judged. OK and ERROR then block marks until the
					// runnable resets status, and READY blocks them until a new game.
					if (markcount < 3) {
						status = MARK;
					} else {
						if (isSolutionMarked()) {
							zaehler.inc();
							if (zaehler.get() == MAXPOINTS) {
								uhr.stopp();
								status = READY;
								neuButton.setText(R.string.buttonNeuesSpiel);

								long score = uhr.getZeit();
								// A name is asked for when this type's table still has room or the
								// time is below the value getHighScore returns.
								if (hsoh.getHighScoreCount(type) < HighScoreOpenHelper.maxentries
										|| score < hsoh.getHighScore(false,
												type)) {
									Intent in = new Intent(setActivity,
											EingabeNameActivity.class);
									in.putExtra("Score", score);
									in.putExtra("type", type);
									setActivity.startActivity(in);
								}

							} else {
								status = OK;
							}

							playSound(soundIDOK);

						} else {
							status = ERROR;
							playSound(soundIDERROR);
						}
						// After 300 ms the runnable clears the marks after an error, or hides and
						// replaces the set after a hit.
						Handler myHandler = new Handler();
						myHandler.postDelayed(mMyRunnable, 300);

					}
					this.postInvalidate();

				}

			}
			lastmarktime = now;

		}
	}

	/**
	 * Also sets status back to MARK and markcount to 0. markall(true) is how newgame flags every
	 * slot for replacement.
	 */
	public void markall(boolean mark) {

		int i;

		status = MARK;
		markcount = 0;
		for (i = 0; i < kartenzahl; i++) {
			cardpos[i].marked = mark;
		}

	}

	/**
	 * Draws until it hits a free number. With three features, the formula puts the fixed value
	 * into the base-3 digit at the unused position.
	 */
	public int newcard() {
		int card;
		do {
			if (merkmalzahl == 4) {
				card = RNG.nextInt(81);
			} else {
				card = RNG.nextInt(27);
				// With unused = 3 and fixed = 6, a draw of 14 gives 2 + 9 * 4 + 6 = 44, which has
				// digits 2,2,1,1 from the lowest, so the inserted second digit is 2.
				card = card % unused + 3 * unused * (card / unused) + fixed;
			}
		} while (usedcard[card]);
		usedcard[card] = true;
		return card;
	}

	/**
	 * Builds the third card of a set digit by digit in base 3: c1 = 5 (2,1,0,0) and c2 = 7
	 * (1,2,0,0) give 0.
	 */
	public int missingcard(int c1, int c2) {

		int i;
		int a1, a2, a;

		int card = 0;
		int stelle = 1;

		for (i = 0; i < 4; i++) {
			a1 = c1 % 3;
			c1 = c1 / 3;
			a2 = c2 % 3;
			c2 = c2 / 3;
			if (a1 == a2)
				a = a1;
			else
				a = 3 - a1 - a2;
			card = card + stelle * a;
			stelle = stelle * 3;
		}
		return card;
	}

	/**
	 * Prueft, ob genau drei Karten markiert sind und diese ein Set bilden.
	 * 
	 * @return true, wenn die markierten Karten ein Set sind
	 */
	public boolean isSolutionMarked() {

		boolean rc = false;
		int i, j;

		if (markcount == 3) {

			j = 0;
			for (i = 0; i < kartenzahl; i++) {
				if (cardpos[i].marked) {
					markedcard[j] = cardpos[i].cardnr;
					j++;
				}
			}

			// The set relation is symmetric, so testing the third collected card against the first
			// two is enough, whatever the slot order.
			rc = markedcard[2] == missingcard(markedcard[0], markedcard[1]);

		}

		return rc;
	}

	/**
	 * Tests each pair i < j only against later slots, so each set counts once. The set reached
	 * when count equals marknr is marked, and -1 marks none.
	 */
	public int solutioncount(int marknr) {
		int i, j, k;
		int count = 0;
		int card;

		for (i = 0; i < kartenzahl; i++) {
			for (j = i + 1; j < kartenzahl; j++) {
				card = missingcard(cardpos[i].cardnr, cardpos[j].cardnr);
				for (k = j + 1; k < kartenzahl; k++) {
					if (card == cardpos[k].cardnr) {
						if (count == marknr) {
							cardpos[i].marked = true;
							cardpos[j].marked = true;
							cardpos[k].marked = true;
							markcount = 3;
						}
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Old numbers return to the pool before new ones are drawn, so a replacement may repeat its
	 * card. It redeals until at least one set is on screen.
	 */
	public void newmarkedcards() {
		int i;

		do {
			for (i = 0; i < kartenzahl; i++)
				if (cardpos[i].marked)
					usedcard[cardpos[i].cardnr] = false;

			for (i = 0; i < kartenzahl; i++) {
				if (cardpos[i].marked) {
					cardpos[i].cardnr = newcard();
				}
			}
			loesungszahl = solutioncount(-1);
		} while (loesungszahl == 0); // fuer den Fall, dass das Spiel auf dem
										// Bildschirm aufgebraucht ist

		markall(false);

	}

	private void init(Context context) {
		int i;

		// The view must be built from a SetActivity, since the cast fails for any other context.
		this.setActivity = (SetActivity) context;

		// reseetzt das Sperren des Bildschirmschoners
		this.setKeepScreenOn(true);

		hsoh = new HighScoreOpenHelper(setActivity);

		// bm is null at construction, so this builds the symbols, sounds, pool flags and twelve
		// slots; the symbol ids must follow symbol_00 in order.
		if (bm == null) {
			// einmaliges Laden der Resourcen
			bm = new Bitmap[27];
			for (i = 0; i < 27; i++)
				bm[i] = BitmapFactory.decodeResource(getResources(),
						R.drawable.symbol_00 + i);

			soundpool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			soundIDOK = soundpool.load(context, R.raw.ok, 1);
			soundIDERROR = soundpool.load(context, R.raw.error, 1);

			usedcard = new boolean[81];
			for (i = 0; i < 81; i++)
				usedcard[i] = false;

			cardpos = new CardPos[12];
			for (i = 0; i < 12; i++)
				cardpos[i] = new CardPos(0);

			markedcard = new int[3];

		}

		bgzahl = 10;
		background = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_000 + RNG.nextInt(bgzahl));

		mPaint1.setColor(0xff006000);

		mPaint2.setColor(0xffffffff); // fuer die unmarkierten Karten
		mPaint2.setStrokeWidth(10);
		mPaint2.setTextSize(15);

		mPaint3.setColor(0xffffff40); // fuer die Anzeige der markierten Karten
		mPaint3.setStrokeWidth(10);

		// Every touch goes to mark, which ignores it unless status is MARK.
		setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent mE) {
				int mX = (int) mE.getX();
				int mY = (int) mE.getY();
				mark(mX, mY);
				return false;
			}
		});
	}

	/**
	 * unused becomes 3 to the power u, for u from 0 to 3, and fixed becomes 0, 1 or 2 times
	 * unused, so three-feature games hold digit u constant.
	 */
	private void newgame() {
		int u = RNG.nextInt(4);
		unused = 1;
		while (u > 0) {
			unused = unused * 3;
			u--;
		}
		fixed = unused * RNG.nextInt(3);

		markall(true);
		newmarkedcards();
		loesungszahl = solutioncount(-1);
		status = MARK;
		markcount = 0;

		startzeit = System.nanoTime();
		jetztzeit = startzeit;

		zaehler.set(0);
		uhr.start();
		this.invalidate();

	}

	@Override
	public void onDraw(Canvas canvas) {

		int i, j, nr, cardnr, cardzahl, k;

		super.onDraw(canvas);

		bgrect.left = 0;
		bgrect.right = canvas.getWidth();
		bgrect.top = 0;
		bgrect.bottom = canvas.getHeight();
		canvas.drawBitmap(background, null, bgrect, mPaint1);

		// Width 500 and height 800 give cards 100 wide, gaps of 20 and a height of (800 - 80) / 3
		// = 240, which is three rows even when fewer are used.
		xsizecard = (float) (canvas.getWidth() * 0.20);
		cardabstand = (float) (canvas.getWidth() * 0.04);
		ysizecard = (float) ((getHeight() - 4.0f * cardabstand) / 3.0);

		bmwidth = xsizecard * symbreite;
		bmoffset = xsizecard * (1 - symbreite) / 2;
		bmheight = bmwidth * 75 / 200; // Bild ist 200x75
		// These centre the symbols: for that card, n symbols start 125 - 20n below the card top
		// and step 40, so three span 65 to 175 around the middle at 120.
		bmyoffset = (ysizecard + bmoffset) / 2;
		bmydelta = (bmheight + bmoffset) / 2;

		// Statuses not listed keep the last colour.
		switch (status) {
		case OK:
		case READY:
			mPaint3.setColor(0xff40ff40);
			break;
		case ERROR:
			mPaint3.setColor(0xffff4000);
			break;
		case MARK:
			mPaint3.setColor(0xffffff40);
			break;
		}

		if (status != START)
			for (i = 0; i < xanzahl; i++) {

				rect.left = cardabstand + (xsizecard + cardabstand) * i;
				rect.right = rect.left + xsizecard;

				for (j = 0; j < yanzahl; j++) {

					nr = yanzahl * i + j;

					rect.top = cardabstand + (ysizecard + cardabstand) * j;
					rect.bottom = rect.top + ysizecard;

					if (cardpos[nr].marked && status == INVISIBLE)
						continue; // fuer das kurzzeitig unsichtbar machen
									// der Symbole, wenn die markierten Karten
									// erneuert werden

					if (cardpos[nr].marked) {
						canvas.drawRoundRect(rect, 20, 20, mPaint3);
					} else {
						canvas.drawRoundRect(rect, 20, 20, mPaint2);
					}

					cardnr = cardpos[nr].cardnr % 27; // 27 = Anzahl verschiedene
														// Symbole
					cardzahl = cardpos[nr].cardnr / 27 + 1; // Anzahl Symbole in
															// der Karte

					symrect.top = rect.top + bmyoffset - cardzahl * bmydelta;
					symrect.bottom = symrect.top + bmheight;
					symrect.left = rect.left + bmoffset;
					symrect.right = symrect.left + bmwidth;

					for (k = 0; k < cardzahl; k++) {

						canvas.drawBitmap(bm[cardnr], null, symrect, mPaint1);
						symrect.top += bmheight + bmoffset;
						symrect.bottom += bmheight + bmoffset;

					}

				}
			}

	}

	/**
	 * ERROR clears the marks back to MARK, OK becomes INVISIBLE for 600 ms, and INVISIBLE returns
	 * to MARK with fresh cards; other states only redraw.
	 */
	private Runnable mMyRunnable = new Runnable() {
		public void run() {

			if (status == ERROR) {
				markall(false);
			} else if (status == OK) {
				status = INVISIBLE;
				Handler myHandler = new Handler();
				myHandler.postDelayed(mMyRunnable, 600);

			} else if (status == INVISIBLE) {
				status = MARK;
				newmarkedcards();
			}
			postInvalidate();
		}

	};

}
