/*
 * Runs the game as a state machine over a fixed set of screens that share one board. Each screen
 * reports back through onScreenEvent, and the engine picks the next screen, calling leave on the
 * old one before enter on the new. The canvas timer calls tick once per frame to update the
 * current screen and drain the time meter, while keys and pointer events go straight to the
 * current screen. Matches reported through onMatch become score, bonus time and levels, and the
 * best score is kept in record 1 of the record store across runs. State changes that the menu
 * needs go to the optional EngineListener.
 */
package jewel.screens;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import jewel.view.Board;
import jewel.view.ScoreBar;

/**
 * Main game controller agent.
 */
public class GameEngine implements ScreenListener {

	/**
	 * Levels run from 0 to 15; a higher level leaves fewer idle ticks between time drains.
	 */
	public static final int MAX_LEVEL = 15;
	private RecordStore recordStore;
	private int bestScore;
	private Board board;
	private Screen currentScreen;
	private NewGameScreen newGameScreen;
	private FallState fallScreen;
	private MatchState matchScreen;
	private NoMoveScreen noMoveScreen;
	private SwapState swapScreen;
	private CursorState cursorScreen;
	private TimeUpState timeUpScreen;
	private IntroScreen introScreen;
	private PauseState pauseScreen;
	private int level;
	/**
	 * Ticks left before the next time drain; reset to MAX_LEVEL - level after each drain and after
	 * any match that earns time or a level.
	 */
	private int idleTicks;
	/**
	 * Score left from the last match after converting whole 30-point units into bonus time; it
	 * decides the value of the next three-match.
	 */
	private int timeRemainder;
	private EngineListener listener;
	
	public GameEngine(Board board, RecordStore recordStore) {
		this.board = board;
		this.recordStore = recordStore;
		
		bestScore = loadBestScore();
		// Before any game the bar shows the best score in place of a current one.
		board.getScoreBar().setTargetScore(bestScore);
		
		newGameScreen = new NewGameScreen(this, board);
		fallScreen = new FallState(this, board);
		matchScreen = new MatchState(this, board);
		noMoveScreen = new NoMoveScreen(this, board);
		swapScreen = new SwapState(this, board);
		cursorScreen = new CursorState(this, board);
		timeUpScreen = new TimeUpState(this, board);
		introScreen = new IntroScreen(this, board);
		pauseScreen = new PauseState(this, board);
		
		currentScreen = introScreen;
		// The constructor enters the intro directly, without a leave call, since no screen was
		// current before.
		currentScreen.enter(null);
	}
	
	/**
	 * Resets level, idle ticks and the score remainder before the new-game screen refills the
	 * board and meter.
	 */
	public void startNewGame() {
		level = 0;
		resetIdleTicks();
		timeRemainder = 0;
		switchScreen(newGameScreen, null);
	}
	
	public void pauseGame() {
		// Ignored on every screen but the cursor one.
		if (currentScreen == cursorScreen) {
			cursorScreen.pause();
		}
	}
	
	public void resumeGame() {
		if (currentScreen == pauseScreen) {
			pauseScreen.exit();
		}
	}
	
	public void onScreenEvent(Screen screen, int type, Object arg) {
		if (screen == newGameScreen) {
			notifyListener(EngineListener.STATE_RUNNING);
			switchScreen(fallScreen, null);
		} else if (screen == fallScreen) {
			switchScreen(matchScreen, null);
		} else if (screen == matchScreen) {
			// A positive type returns to the fall screen with arg; otherwise the board is checked
			// for possible moves.
			if (type > 0) {
				switchScreen(fallScreen, arg);
			} else {
				switchScreen(noMoveScreen, null);
			}
		} else if (screen == noMoveScreen && type == 0) {
			switchScreen(fallScreen, null);
		} else if (screen == swapScreen) {
			switchScreen(matchScreen, null);
		} else if (screen == cursorScreen) {
			if (type == 1) {
				switchScreen(swapScreen, arg);
			} else if (type == 2) {
				notifyListener(EngineListener.STATE_PAUSED);
				switchScreen(pauseScreen, null);
			}
		} else if (screen == timeUpScreen) {
			// The bar's target score is the game's final score.
			int score = board.getScoreBar().getTargetScore();
			if (score > bestScore) {
				saveBestScore(score);
				bestScore = score;
			}
			// STOPPED is sent before the switch, so NEW is offered again as the intro starts.
			notifyListener(EngineListener.STATE_STOPPED);
			switchScreen(introScreen, null);
		} else if (screen == pauseScreen) {
			notifyListener(EngineListener.STATE_RESUMED);
			switchScreen(cursorScreen, null);
		} else {
			// Catches every other report, including a no-move type 1 and any event from the intro
			// screen.
			switchScreen(cursorScreen, null);
		}
	}
	
	private void notifyListener(int state) {
		if (listener != null) {
			listener.onStateChanged(state);
		}
	}
	
	/**
	 * leave always runs on the old screen before enter on the new, so the old screen releases the
	 * board's listener before the next screen sets its own.
	 */
	private void switchScreen(Screen newScreen, Object arg) {
		currentScreen.leave();
		currentScreen = newScreen;
		newScreen.enter(arg);
	}
	
	/**
	 * update runs first, so a switch made during update is seen by the cursor check below.
	 */
	public void tick() {
		currentScreen.update();
		if (currentScreen == cursorScreen) {
			if (idleTicks > 0) {
				--idleTicks;
				return;
			} 
			// Time drains only on the cursor screen, one unit every MAX_LEVEL - level + 1 ticks:
			// every 16 ticks at level 0, every tick at level 15. Reaching zero ends the game.
			if (board.getScoreBar().subtractTime(1) > 0) {
				resetIdleTicks();
			} else {
				switchScreen(timeUpScreen, null);
			}
		}
	}
	
	public void handleKey(int key) {
		currentScreen.onKey(key);
	}
	
	public void handlePointer(int x, int y) {
		currentScreen.onPointer(x, y);
	}

	/**
	 * Base score: a three-match scores 20 when the previous remainder was 0 and 60 otherwise, a
	 * four-match 60, and each jewel beyond four 20 more, so five gives 80.
	 */
	public void onMatch(int size) {
		int scoreDelta;
		if (timeRemainder + size == 3) {
			scoreDelta = 20;
		} else if (size < 4) {
			scoreDelta = 60;
		} else {
			scoreDelta = 60 + (size - 4) * 20;
		}

		ScoreBar meter = board.getScoreBar();
		meter.addScore(scoreDelta);

		boolean gotScoreBonus = false;
		// Every 30 points buy one unit of time: 80 gives 2 units and leaves 20 as the remainder,
		// so the next three-match scores 60.
		int bonusTime = scoreDelta / 30;
		if (bonusTime > 0) {
			// When the extra time would pass MAX_TIME, the level rises instead, with 200 points
			// and the time set back to 30.
			if (meter.getTargetTime() + bonusTime <= ScoreBar.MAX_TIME) {
				meter.addTime(bonusTime);
			} else {
				level = Math.min(MAX_LEVEL, level + 1);
				gotScoreBonus = true;
				meter.addScore(200);
				meter.setTargetTime(30);
			}
			resetIdleTicks();
		}
		timeRemainder = scoreDelta - bonusTime * 30;

		if (!gotScoreBonus) {
			// Otherwise a level is gained when the score crosses the next 2000 mark: 4100 at level
			// 1 gives level 2. Level 15 gains no more.
			if (level < MAX_LEVEL && meter.getTargetScore() / 2000 > level) {
				level = Math.min(MAX_LEVEL, level + 1);
				meter.addScore(200);
				gotScoreBonus = true;
				resetIdleTicks();
			}
		}

		if (gotScoreBonus) {
			// A bonus marks a checkerboard of cells, starting at column 0 on even rows and column
			// 1 on odd rows, as hovered and matched; markMatch takes the column first, unlike
			// getJewel.
			for (int j = 0; j < Board.ROWS; j++) {
				for (int i = j % 2; i < Board.COLUMNS; i += 2) {
					board.getJewel(j, i).setHovered(true);
					matchScreen.markMatch(i, j);
				}
			}
		}
	}

	private void resetIdleTicks() {
		// Level 0 gives 15 idle ticks, and level 15 gives none.
		idleTicks = MAX_LEVEL - level;
	}

	/**
	 * Reads the best score as a 4-byte big-endian int from record 1; an empty store or any failure
	 * reads as 0.
	 */
	private int loadBestScore() {
		try {
			if (recordStore.getNumRecords() <= 0) {
				return 0;
			}
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(recordStore.getRecord(1)));
			int v = dis.readInt();
			dis.close();
			return v;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Overwrites record 1 when the store has records, otherwise adds it as the first one; failures
	 * are dropped, so the score simply stays unsaved.
	 */
	private void saveBestScore(int score) {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(4);
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeInt(score);
			dos.close();
			
			byte[] record = baos.toByteArray();
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, record, 0, record.length);
			} else {
				recordStore.addRecord(record, 0, record.length);
			}
		} catch (Exception e) {
		}
	}

	public void setEngineListener(EngineListener listener) {
		this.listener = listener;
	}

	/**
	 * RUNNING comes from a new game, STOPPED after time-up, and PAUSED and RESUMED from entering
	 * and leaving the pause screen.
	 */
	public static interface EngineListener {
		public static final int STATE_RUNNING = 0, STATE_STOPPED = 1,
								STATE_PAUSED = 2, STATE_RESUMED = 3;
		void onStateChanged(int state);
	}
}
