/*
 * A custom view that draws a grid puzzle in which a ball steps between cells, carrying or bumping
 * large and small metal or wooden pieces that sit on cell sides, and turns touch gestures into
 * those steps. setLevel builds a LevelGrid from the level's layout code. refresh and layoutBoard
 * prerender the backdrop, frame, grid lines and title into backgroundBitmap, and load piece
 * bitmaps scaled to the cell size. move changes the grid at once and fills three Curve keyframe
 * tracks, which onDraw samples every frame for the cell in animatedCol/animatedRow, redrawing
 * until the ball's track ends. moveHistory records accepted steps so replayMoves can rebuild the
 * board after reset, and onDraw stores the best move count when the goal closes.
 */
package com.ixneren.uinu;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixneren.common.android.BitmapUtils;

public class GameView extends View {

  /**
   * Semi-transparent text colour, used only for the level label in drawLevelTitle.
   */
  private static final int LABEL_COLOR = Color.argb(200, 180, 158, 121);

  private Level currentLevel;

  /**
   * Live grid state: move and replayMoves change its cells and goalX/goalY in place, and reset and
   * setLevel replace it with a fresh parse of the layout code.
   */
  LevelGrid board;
  /**
   * Set when a level is completed, or when a replay ends on a closed goal, so that touches no
   * longer start moves. It is cleared whenever a new grid is built.
   */
  private boolean inputLocked = false;

  /**
   * Holds one decimal digit (0 to 3, the direction codes) per accepted move, so its length is the
   * move count saved as the score.
   */
  StringBuffer moveHistory = new StringBuffer();

  /**
   * Full-view RGB_565 image holding everything static: the tiled backdrop, wooden frame, grid
   * lines and level title.
   */
  private Bitmap backgroundBitmap = null;

  /**
   * Board size and level id that the background was last prepared for. refresh compares them with
   * the current board to decide how much to redraw.
   */
  private int cachedBoardCols = 0;
  private int cachedBoardRows = 0;
  private String cachedLevelId = "";

  private Rect boardRect = new Rect();
  /**
   * Side of one square cell in pixels, capped at 160 in layoutBoard.
   */
  int cellSize;
  private int titleMargin;
  private int titleHeight;
  private int boardPixelWidth;
  private int titleX;

  /**
   * pieceSize is 66/160 of a cell and pieceStep one eighth of a cell. Both feed the bounce
   * distances in move.
   */
  private int pieceSize;
  private int pieceStep;


  private Bitmap metalLargeLeftBitmap;
  private Bitmap metalLargeRightBitmap;
  private Bitmap metalLargeTopBitmap;
  private Bitmap metalLargeBottomBitmap;
  private Bitmap metalSmallLeftBitmap;
  private Bitmap metalSmallRightBitmap;
  private Bitmap metalSmallTopBitmap;
  private Bitmap metalSmallBottomBitmap;

  private Bitmap woodLargeLeftBitmap;
  private Bitmap woodLargeRightBitmap;
  private Bitmap woodLargeTopBitmap;
  private Bitmap woodLargeBottomBitmap;
  private Bitmap woodSmallLeftBitmap;
  private Bitmap woodSmallRightBitmap;
  private Bitmap woodSmallTopBitmap;
  private Bitmap woodSmallBottomBitmap;

  private Bitmap shadowSmallLeftBitmap;
  private Bitmap shadowSmallRightBitmap;
  private Bitmap shadowSmallTopBitmap;
  private Bitmap shadowSmallBottomBitmap;

  private Bitmap shadowLargeLeftBitmap;
  private Bitmap shadowLargeRightBitmap;
  private Bitmap shadowLargeTopBitmap;
  private Bitmap shadowLargeBottomBitmap;

  private Bitmap ballBitmap;
  private Bitmap ballShadeBitmap;
  private Bitmap blockedBitmap;

  /**
   * Grid cell whose contents get animation offsets in onDraw. A value of -1 in both means no
   * animation is running, which is also what lets a new touch start.
   */
  int animatedRow = -1;
  int animatedCol = -1;

  /**
   * Keyframe tracks for the ball, the small side piece and the large side piece. offsetState is a
   * single reusable sample that all three share.
   */
  Curve playerAnim = new Curve();
  Curve edgeAnim = new Curve();
  Curve boxAnim = new Curve();
  private CurveSample offsetState = new CurveSample();

  /**
   * Where the current gesture started, in view pixels. -1 means no gesture is in progress.
   */
  private int touchStartX = -1;
  private int touchStartY;

  GameSettings progress;
  MusicManager sound;

  public GameView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.progress = GameSettings.getInstance(context);
    setLevel(progress.currentLevel);
    this.sound = MusicManager.getInstance(context);
  }

  /**
   * An unknown id falls back to the first entry of Level.getAllLevels(). Progress is saved only
   * when the stored current level differs from the chosen one.
   */
  public void setLevel(String levelId) {
    GameSettings progress = GameSettings.getInstance(getContext());
    currentLevel = Level.getLevelById(levelId);
    if (currentLevel == null) {
      currentLevel = Level.getAllLevels().get(0);
    }
    if (!currentLevel.id.equals(progress.currentLevel)) {
      progress.currentLevel = currentLevel.id;
      progress.save();
    }
    board = new LevelGrid(currentLevel.layoutCode);
    inputLocked = false;
    moveHistory.setLength(0);
    
    // Lowercase side letters mark wooden pieces. The nested loops stop at the first cell that has
    // one on either side.
    boolean hasWoodPieces = false;
    
    for (int i = 0; i < board.width; i++) {
      for(int j = 0; j < board.height; j++) {
        TileEdges te = board.cells[i][j];
        hasWoodPieces = 
          (te.firstSide == 'b' || te.firstSide =='t' || te.firstSide =='l' || te.firstSide =='r') ||
          (te.secondSide == 'b' || te.secondSide =='t' || te.secondSide =='l' || te.secondSide =='r');
        if (hasWoodPieces) {
          break;
        }
      }
      if (hasWoodPieces) {
        break;
      }
    }
    
    // hintsShown stays true until the wood tip has been shown once. It is then cleared and saved,
    // so the tip does not come back on later wood levels.
    if (hasWoodPieces && this.progress.hintsShown) {
      this.progress.hintsShown = false;
      this.progress.save();
      TipActivity.showTip(getContext(), R.string.tip_wood_boxes);
    }

    // Before the view has a size, refresh returns at once, and onSizeChanged lays the board out
    // later.
    refresh();
    invalidate();
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // Transient zero sizes are skipped. The first real size also shows the first tip once, gated
    // by tutorialShown in the same way hintsShown gates the wood tip.
    if (w == 0 || h == 0) {
      return;
    }

    if (progress.tutorialShown) {
      progress.tutorialShown = false;
      progress.save();
      TipActivity.showTip(getContext(), R.string.tip_first);
    }
    refresh();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Nothing is laid out or prerendered until the view has a size, so drawing is skipped until
    // then.
    if (getWidth() == 0 || getHeight() == 0) {
      return;
    }
    boolean isOutsideAnimation = false;
    long currentTimeMillis = System.currentTimeMillis();
    canvas.drawBitmap(backgroundBitmap, 0, 0, null);

    int xPos = boardRect.left;
    int yPos = boardRect.top;
    // goalX/goalY hold the ball's cell. The ball is drawn at that cell's top-left corner plus any
    // animation offset.
    int playerXPos = xPos + board.goalX * cellSize;
    int playerYPos = yPos + board.goalY * cellSize;

    // The ball's track is sampled only when the ball's cell is the animated one, which both move
    // and shake set up. isOutsideAnimation then records whether that track has finished.
    if (board.goalX == animatedCol && board.goalY == animatedRow) {
      playerAnim.sample(currentTimeMillis, offsetState);
      isOutsideAnimation = offsetState.outside;
      if (!isOutsideAnimation) {
        playerXPos += offsetState.xValue;
        playerYPos += offsetState.yValue;
      }
    }

    // draw background shadows
    canvas.save();
    // Clipping to the board keeps shadows, including the oversized large ones and offset ones,
    // from spilling onto the frame.
    canvas.clipRect(boardRect);
    canvas.drawBitmap(ballShadeBitmap, playerXPos, playerYPos, null);
    for (int col = 0; col < board.width; col++) {
      int drawX = xPos + col * cellSize;
      for (int row = 0; row < board.height; row++) {
        int drawY = yPos + row * cellSize;
        // The shadow pass ignores material, so upper- and lowercase letters share a bitmap. A
        // solid cell is painted here and again in the piece pass.
        TileEdges cell = board.cellAt(col, row);
        if (cell.solid) {
          canvas.drawBitmap(blockedBitmap, drawX, drawY, null);
        }
        Bitmap bitmap = null;
        switch (cell.firstSide) {
        case 'B':
        case 'b':
          bitmap = shadowLargeBottomBitmap;
          break;
        case 'L':
        case 'l':
          bitmap = shadowLargeLeftBitmap;
          break;
        case 'R':
        case 'r':
          bitmap = shadowLargeRightBitmap;
          break;
        case 'T':
        case 't':
          bitmap = shadowLargeTopBitmap;
          break;
        }
        if (bitmap != null) {
          int drawShadowX = drawX;
          int drawShadowY = drawY;
          // Only pieces in the animated cell move: large pieces follow boxAnim and small ones
          // follow edgeAnim, matching the piece pass below.
          if (col == animatedCol && row == animatedRow) {
            boxAnim.sample(currentTimeMillis, offsetState);
            if (!offsetState.outside) {
              drawShadowX += offsetState.xValue;
              drawShadowY += offsetState.yValue;
            }
          }
          canvas.drawBitmap(bitmap, drawShadowX, drawShadowY, null);
        }
        bitmap = null;
        switch (cell.secondSide) {
        case 'B':
        case 'b':
          bitmap = shadowSmallBottomBitmap;
          break;
        case 'L':
        case 'l':
          bitmap = shadowSmallLeftBitmap;
          break;
        case 'R':
        case 'r':
          bitmap = shadowSmallRightBitmap;
          break;
        case 'T':
        case 't':
          bitmap = shadowSmallTopBitmap;
          break;
        }
        if (bitmap != null) {
          int drawShadowX = drawX;
          int drawShadowY = drawY;
          if (col == animatedCol && row == animatedRow) {
            edgeAnim.sample(currentTimeMillis, offsetState);
            if (!offsetState.outside) {
              drawShadowX += offsetState.xValue;
              drawShadowY += offsetState.yValue;
            }
          }
          canvas.drawBitmap(bitmap, drawShadowX, drawShadowY, null);
        }
      }
    }

    // draw player ball
    canvas.restore();
    // The clip was dropped by restore. The ball is drawn after the shadows and before the pieces,
    // so pieces overlap it.
    canvas.drawBitmap(ballBitmap, playerXPos, playerYPos, null);

    for (int col = 0; col < board.width; col++) {
      int drawX = xPos + col * cellSize;
      for (int row = 0; row < board.height; row++) {
        int drawY = yPos + row * cellSize;
        TileEdges cell = board.cellAt(col, row);

        if (cell.solid) {
          canvas.drawBitmap(blockedBitmap, drawX, drawY, null);
        }

        Bitmap bitmap = null;
        // Uppercase side letters select metal bitmaps and lowercase letters select wood. '-' or
        // any other character draws nothing.
        switch (cell.firstSide) {
        case 'B':
          bitmap = metalLargeBottomBitmap;
          break;
        case 'L':
          bitmap = metalLargeLeftBitmap;
          break;
        case 'R':
          bitmap = metalLargeRightBitmap;
          break;
        case 'T':
          bitmap = metalLargeTopBitmap;
          break;
        case 'b':
          bitmap = woodLargeBottomBitmap;
          break;
        case 'l':
          bitmap = woodLargeLeftBitmap;
          break;
        case 'r':
          bitmap = woodLargeRightBitmap;
          break;
        case 't':
          bitmap = woodLargeTopBitmap;
          break;
        }
        if (bitmap != null) {
          int drawBoxX = drawX;
          int drawBoxY = drawY;
          if (col == animatedCol && row == animatedRow) {
            boxAnim.sample(currentTimeMillis, offsetState);
            if (!offsetState.outside) {
              drawBoxX += offsetState.xValue;
              drawBoxY += offsetState.yValue;
            }
          }
          canvas.drawBitmap(bitmap, drawBoxX, drawBoxY, null);
        }

        bitmap = null;
        switch (cell.secondSide) {
        case 'B':
          bitmap = metalSmallBottomBitmap;
          break;
        case 'L':
          bitmap = metalSmallLeftBitmap;
          break;
        case 'R':
          bitmap = metalSmallRightBitmap;
          break;
        case 'T':
          bitmap = metalSmallTopBitmap;
          break;
        case 'b':
          bitmap = woodSmallBottomBitmap;
          break;
        case 'l':
          bitmap = woodSmallLeftBitmap;
          break;
        case 'r':
          bitmap = woodSmallRightBitmap;
          break;
        case 't':
          bitmap = woodSmallTopBitmap;
          break;
        }
        if (bitmap != null) {
          int drawBoxX = drawX;
          int drawBoxY = drawY;
          if (col == animatedCol && row == animatedRow) {
            edgeAnim.sample(currentTimeMillis, offsetState);
            if (!offsetState.outside) {
              drawBoxX += offsetState.xValue;
              drawBoxY += offsetState.yValue;
            }
          }
          canvas.drawBitmap(bitmap, drawBoxX, drawBoxY, null);
        }

      }
    }

    // While an animated cell is set, each frame either requests the next frame or, once the ball's
    // track has ended, clears the animation state.
    if (animatedCol >= 0) {
      if (isOutsideAnimation) {
        animatedRow = -1;
        animatedCol = -1;

        // On completion the move count replaces the stored score if there is none or if it is
        // lower, and the history is cleared. The end-of-level screen starts with request code 102
        // and extras "l" (level id) and "d" (moves). Input stays locked until a new grid is built.
        if (board.isGoalClosed()) {
          sound.playSound(sound.harpSoundId, 1.0f);
          int moves = moveHistory.length();
          String levelId = this.currentLevel.id;
          Integer bestResult = progress.levelScores.get(levelId);
          if (bestResult == null || bestResult > moves) {
            progress.levelScores.put(levelId, moves);
          }
          progress.save();
          moveHistory.setLength(0);
          GameActivity activity = (GameActivity) getContext();
          Intent data = new Intent(activity, EndOfLevelActivity.class);
          data.putExtra("l", currentLevel.id);
          data.putExtra("d", moves);
          activity.startActivityForResult(data, 102);
          inputLocked = true;
        } else {
          System.gc();
        }
      } else {
        invalidate();
      }
    }
  }

  // directions: 0 - left, 1 - right, 2 - up, 3 - down
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getAction();
    // ACTION_MASK strips the pointer-index bits, so multi-touch variants map to the base action.
    switch (MotionEvent.ACTION_MASK & action) {
    case MotionEvent.ACTION_DOWN: {
      // Returning false on a down event during an animation declines the whole gesture, so no move
      // or up events arrive for it. A locked view also ends up returning false here.
      if (animatedCol >= 0) {
        return false;
      }
      int x = (int) event.getX();
      int y = (int) event.getY();
      if (inputLocked) {
        break;
      }

      touchStartX = x;
      touchStartY = y;
      return true;
    }
    case MotionEvent.ACTION_MOVE: {
      if (inputLocked || touchStartX < 0) {
        return false;
      }
      int x = (int) event.getX();
      int y = (int) event.getY();

      // The gesture must begin on the ball's cell. Integer division truncates toward zero, so a
      // start less than one cell left of or above the board also maps to column or row 0.
      int playerCol = (touchStartX - boardRect.left) / cellSize;
      int playerRow = (touchStartY - boardRect.top) / cellSize;

      if (playerCol != board.goalX || playerRow != board.goalY) {
        return false;
      }

      if (!boardRect.contains(x, y)) {
        return false;
      }

      int col = (x - boardRect.left) / cellSize;
      int row = (y - boardRect.top) / cellSize;

      int dx = col - playerCol;
      int dy = row - playerRow;

      // A squared distance of exactly 1 accepts only the four orthogonal neighbours and ignores
      // the same cell, diagonals and skipped cells. For example, a drag from cell (2,3) into (3,3)
      // gives dx 1 and dy 0, which is direction 1.
      if ((dx * dx + dy * dy) != 1) {
        return false;
      }

      int direction;
      if (dy == 0) {
        direction = dx > 0 ? 1 : 0;
      } else {
        direction = dy > 0 ? 3 : 2;
      }

      // Moving the start to the finger lets one drag step cell by cell. After a blocked move the
      // start lies outside the ball's cell, so the rest of that drag is ignored.
      touchStartX = x;
      touchStartY = y;

      move(direction);
      return true;
    }
    case MotionEvent.ACTION_UP: {
      if (inputLocked || touchStartX < 0) {
        break;
      }
      int x = (int) event.getX();
      int y = (int) event.getY();
      int dx = Math.abs(x - touchStartX);
      int dy = Math.abs(y - touchStartY);
      // A release counts as a swipe when it travels more than 0.6 of a cell on either axis from
      // the last start point, and the larger axis wins, with ties going vertical. With 160 px
      // cells the threshold is 96 px, so 120 px right and 40 px down gives direction 1.
      if (dx > cellSize * 0.6f || dy > cellSize * 0.6f) {
        int direction;
        if (dx > dy) {
          direction = x > touchStartX ? 1 : 0;
        } else {
          direction = y > touchStartY ? 3 : 2;
        }
        move(direction);
        touchStartX = -1;
        return true;
      }
      break;
    }
    case MotionEvent.ACTION_CANCEL: {
      touchStartX = -1;
      break;
    }
    }
    return false;
  }

  /**
   * Work comes in three tiers, cheapest last. A new view size rebuilds the whole background. A
   * board with other dimensions redoes the layout over the existing background. A different level
   * id with the same dimensions only redraws the title.
   */
  private void refresh() {
    int width = getWidth();
    if (width <= 0) {
      return;
    }
    int height = getHeight();
    if (backgroundBitmap == null || width != backgroundBitmap.getWidth() || height != backgroundBitmap.getHeight()) {

      backgroundBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(backgroundBitmap);
      BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.pine_tile);
      bd.setBounds(0, 0, width, height);
      bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
      bd.draw(canvas);
      layoutBoard();
    } else if (board.width != cachedBoardCols || board.height != cachedBoardRows) {
      layoutBoard();
    } else if (!currentLevel.id.equals(cachedLevelId)) {
      drawLevelTitle();
    }
  }

  /**
   * Worked example for a 1080x1920 view and a 6x6 board: basicSpacing is 54 and titleHeight 135,
   * leaving a 972x1623 area. Cells are min(162, 270) = 162, capped to 160. boardRect runs from
   * 60,574 to 1020,1534.
   */
  private void layoutBoard() {
    cachedBoardCols = board.width;
    cachedBoardRows = board.height;

    int cellsSide = Math.min(getWidth(), getHeight());
    int basicSpacing = (int) (cellsSide * 0.05f);
    titleMargin = basicSpacing;
    titleHeight = (int) (basicSpacing * 2.5f);

    int boardBorderWidth = backgroundBitmap.getWidth() - 2 * basicSpacing;
    int boardBorderHeight = backgroundBitmap.getHeight() - 3 * basicSpacing - titleHeight;
    int cellWidth = boardBorderWidth / board.width;
    int cellHeight = boardBorderHeight / board.height;
    cellSize = Math.min(cellWidth, cellHeight);
    if (cellSize > 160) {
      cellSize = 160;
    }

    // The left value is also written to top here, but the next line replaces top with the
    // vertically centred value below the title band.
    boardRect.left = boardRect.top = basicSpacing + (boardBorderWidth - cellSize * board.width) / 2;
    boardRect.top = basicSpacing + (titleHeight + basicSpacing) + (boardBorderHeight - cellSize * board.height) / 2;
    boardRect.right = boardRect.left + cellSize * board.width;
    boardRect.bottom = boardRect.top + cellSize * board.height;

    // With 160 px cells, a piece is 66 px and a step is 20 px.
    pieceSize = 66 * cellSize / 160;
    pieceStep = cellSize / 8;
    boardPixelWidth = boardRect.width();
    // Because the board is centred horizontally, titleX matches boardRect.left up to rounding, so
    // the title band spans the board's width.
    titleX = (backgroundBitmap.getWidth() - boardPixelWidth) / 2;

    Canvas canvas = new Canvas(backgroundBitmap);
    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.pine_tile);
    bd.setBounds(boardRect);
    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    bd.draw(canvas);

    // Horizontal wood strips fill the space above and below the board, and vertical strips fill
    // its sides. Each is 2*left plus the board width wide, which is the view width up to rounding.
    bd = (BitmapDrawable) getResources().getDrawable(R.drawable.wood_top_h);
    bd.setBounds(0, 0, 2 * boardRect.left + cellSize * board.width, boardRect.top);
    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    bd.draw(canvas);
    bd.setBounds(0, boardRect.bottom, 2 * boardRect.left + boardRect.width(), backgroundBitmap.getHeight());
    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    bd.draw(canvas);

    bd = (BitmapDrawable) getResources().getDrawable(R.drawable.wood_top_v);
    bd.setBounds(0, boardRect.top, boardRect.left, boardRect.bottom);
    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    bd.draw(canvas);
    bd.setBounds(boardRect.right, boardRect.top, 2 * boardRect.left + boardRect.width(), boardRect.bottom);
    bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    bd.draw(canvas);

    Paint paint = new Paint();

    paint.setAntiAlias(true);
    canvas.drawBitmap(backgroundBitmap, 0, 0, null);

    paint.setColor(Color.argb(128, 255, 255, 255));
    paint.setStyle(Paint.Style.STROKE);

    // Lines are drawn only between cells, because the outer edge gets the dark outline below.
    for (int row = 1; row < board.height; row++) {
      int y = boardRect.top + row * cellSize;
      canvas.drawLine(boardRect.left, y, boardRect.right, y, paint);
    }
    for (int col = 1; col < board.width; col++) {
      int x = boardRect.left + col * cellSize;
      canvas.drawLine(x, boardRect.top, x, boardRect.bottom, paint);
    }

    // Four one-pixel outlines growing outward, with alpha 120, 90, 60 and 30, give the board a
    // soft dark edge.
    for (int i = 0; i < 4; i++) {
      paint.setColor(Color.argb(120 - i * 30, 0, 0, 0));
      canvas.drawRect(boardRect.left - i, boardRect.top - i, boardRect.right + i, boardRect.bottom + i, paint);
    }

    // Piece bitmaps are reloaded only when the cell size differs from the width of the loaded
    // large metal left bitmap, so a level with the same cell size reuses them.
    if (metalLargeLeftBitmap == null || cellSize != metalLargeLeftBitmap.getWidth()) {

      Resources r = getResources();

      metalLargeLeftBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_metal_large_left, cellSize);
      metalLargeRightBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_metal_large_right, cellSize);
      metalLargeTopBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_metal_large_top, cellSize);
      metalLargeBottomBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_metal_large_bottom, cellSize);
      metalSmallLeftBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_metal_small_left, cellSize);
      metalSmallRightBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_metal_small_right, cellSize);
      metalSmallTopBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_metal_small_top, cellSize);
      metalSmallBottomBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_metal_small_bottom, cellSize);

      woodLargeLeftBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_wood_large_left, cellSize);
      woodLargeRightBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_wood_large_right, cellSize);
      woodLargeTopBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_wood_large_top, cellSize);
      woodLargeBottomBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_wood_large_bottom, cellSize);
      woodSmallLeftBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_wood_small_left, cellSize);
      woodSmallRightBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_wood_small_right, cellSize);
      woodSmallTopBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_wood_small_top, cellSize);
      woodSmallBottomBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_wood_small_bottom, cellSize);

      shadowSmallLeftBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_shadow_small_left, cellSize);
      shadowSmallRightBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_shadow_small_right, cellSize);
      shadowSmallTopBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_shadow_small_top, cellSize);
      shadowSmallBottomBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_shadow_small_bottom, cellSize);

      // Large shadows are 18/16 of a cell, for example 180 px for 160 px cells. They are drawn
      // from the cell's top-left corner, so they overhang right and down, where the board clip
      // trims them.
      int largeDim = 18 * cellSize / 16;
      shadowLargeLeftBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_shadow_large_left, largeDim);
      shadowLargeRightBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_shadow_large_right, largeDim);
      shadowLargeTopBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_shadow_large_top, largeDim);
      shadowLargeBottomBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.box_shadow_large_bottom, largeDim);

      ballBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.ball, cellSize);
      ballShadeBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.ball_shade, cellSize);
      blockedBitmap = BitmapUtils.loadScaledBitmap(r, R.drawable.blocked, cellSize);

    }

    // Every layout ends by redrawing the title, which also updates cachedLevelId.
    drawLevelTitle();
  }

  /**
   * Builds a three-part banner: the left and right caps are scaled to titleHeight, and the centre
   * image is stretched between them across the board's width before the label is drawn on top.
   */
  private void drawLevelTitle() {
    cachedLevelId = currentLevel.id;
    Canvas canvas = new Canvas(backgroundBitmap);
    BitmapDrawable bdLeft = (BitmapDrawable) getResources().getDrawable(R.drawable.level_l);

    float scale = (float) titleHeight / bdLeft.getBitmap().getHeight();
    int scaledWidth = (int) (scale * bdLeft.getBitmap().getWidth());
    int scaledHeight = (int) (scale * bdLeft.getBitmap().getHeight());
    bdLeft.setBounds(titleX, titleMargin, titleX + scaledWidth, titleMargin + scaledHeight);
    bdLeft.draw(canvas);

    BitmapDrawable bdRight = (BitmapDrawable) getResources().getDrawable(R.drawable.level_r);

    int scaledRightWidth = (int) (scale * bdRight.getBitmap().getWidth());
    bdRight.setBounds(titleX + boardPixelWidth - scaledRightWidth, titleMargin, titleX + boardPixelWidth, titleMargin
        + scaledHeight);
    bdRight.draw(canvas);

    BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.level_c);
    bd.setBounds(scaledWidth + titleX, titleMargin, titleX + boardPixelWidth - scaledRightWidth, titleMargin
        + scaledHeight);
    bd.draw(canvas);

    String levelText = getResources().getString(R.string.level_number, currentLevel.id);

    Paint paint = new Paint();
    paint.setColor(LABEL_COLOR);
    paint.setAntiAlias(true);

    float textSize = titleHeight * 0.5f;
    paint.setTextSize(textSize);

    Paint.FontMetrics fm = paint.getFontMetrics();

    Rect r = new Rect();
    paint.getTextBounds(levelText, 0, levelText.length(), r);
    // The label is centred using the right edge of its bounds as its width. The baseline centres
    // the half-height text in the band: titleHeight 135 gives a 67.5 px text size and a 33.75 px
    // gap added below the ascent.
    float xPos = titleX + (boardPixelWidth - r.right) / 2;
    float yPos = titleMargin - fm.ascent + (titleHeight - textSize) / 2.0f;
    canvas.drawText(levelText, xPos, yPos, paint);
  }

  /**
   * Decides whether the ball can step in the given direction. If it can, the grid is updated and
   * the slide is animated; if not, the grid is left unchanged and a bounce is animated. A cell's
   * large piece is firstSide and its small piece is secondSide.
   */
  private void move(int direction) {
    playerAnim.count = 0;
    edgeAnim.count = 0;
    boxAnim.count = 0;

    int x = board.goalX;
    int y = board.goalY;
    TileEdges startCell = board.cellAt(x, y);
    int endX = x + Directions.dx[direction];
    int endY = y + Directions.dy[direction];
    TileEdges targetCell = null;
    boolean isTargetOutside = false;
    long startTime = System.currentTimeMillis();

    // Leaving the board always blocks the move. targetCell then stays null, which selects bounce
    // type 2 unless an own piece faces the move.
    if (endX < 0 || endX >= board.width || endY < 0 || endY >= board.height) {
      isTargetOutside = true;
    }

    boolean blocked = isTargetOutside;
    if (!blocked) {
      targetCell = board.cellAt(endX, endY);
      // A target whose large piece blocks the side facing back toward the ball refuses entry.
      blocked = targetCell.blocksFirstSide(Directions.opposite[direction]);
      if (blocked) {
        targetCell = null;
      }
    }
    
    // The small piece moves if it blocks the move direction. When the cell has a small piece, it
    // also moves if the large piece blocks both the move direction and its opposite.
    boolean isMovingPlayerEdge = (startCell.blocksSecondSide(direction) || 
        startCell.hasSecondSide() && startCell.blocksFirstSide(direction) && startCell.blocksFirstSide(Directions.opposite[direction]));
    
    boolean isMovingBox = startCell.blocksFirstSide(direction);

    // A carried large piece needs a target cell whose large slot is '-'.
    if (!blocked && isMovingBox && targetCell.firstSide != '-') {
      blocked = true;
      targetCell = null;
    }

    // initialEdges starts at 2 and becomes 3 when a target's small piece blocks. Each own piece
    // facing the move then takes one away, and the result, compared with bounceType, decides
    // whether a bounce gets an extra push.
    int initialEdges = 2;
    // A target's small piece blocks the move unless the ball carries nothing and that piece does
    // not face back toward the ball.
    if (!blocked && targetCell.hasSecondSide()) {
      blocked = true;
      if (!isMovingPlayerEdge && !isMovingBox && !targetCell.blocksSecondSide(Directions.opposite[direction])) {
        blocked = false;
      } else {
        initialEdges = 3;
      }
    }

    if (blocked) {
      if (startCell.blocksFirstSide(direction)) {
        initialEdges--;
      }
      if (startCell.blocksSecondSide(direction)) {
        initialEdges--;
      }
    }

    if (blocked) {
      // bounce type:
      // 0 - own small piece in the way
      // 1 - own large piece in the way
      // 2 - no target cell
      // 3 - target cell occupied
      int bounceType;
      if (startCell.blocksSecondSide(direction)) {
        bounceType = 0;
      } else if (startCell.blocksFirstSide(direction)) {
        bounceType = 1;
      } else if (targetCell == null) {
        bounceType = 2;
      } else {
        bounceType = 3;
      }
      // still
      playerAnim.addPoint(startTime, 0f, 0f);
      // bounce to proper spot:
      int moveDuration = 30 * bounceType + 20;
      long bounceTime = startTime + moveDuration;
      int bounceOffset = (cellSize - pieceSize) / 2 + pieceStep * (bounceType - 2);
      int offsetX = bounceOffset * Directions.dx[direction];
      int offsetY = bounceOffset * Directions.dy[direction];
      playerAnim.addPoint(bounceTime, offsetX, offsetY);
      // bounce
      if (initialEdges > bounceType) {
        int pauseLength = (initialEdges - bounceType) * 30;
        long pushTime = bounceTime + pauseLength;
        long returnTime = pushTime + pauseLength;

        int edgeOffsetX = (initialEdges - bounceType) * pieceStep * Directions.dx[direction];
        int edgeOffsetY = (initialEdges - bounceType) * pieceStep * Directions.dy[direction];

        if (isMovingPlayerEdge) {
          edgeAnim.addPoint(startTime, 0f, 0f);
          edgeAnim.addPoint(bounceTime, 0f, 0f);
          edgeAnim.addPoint(pushTime, edgeOffsetX, edgeOffsetY);
          edgeAnim.addPoint(returnTime, 0f, 0f);
        }
        if (isMovingBox) {
          boxAnim.addPoint(startTime, 0f, 0f);
          boxAnim.addPoint(bounceTime, 0f, 0f);
          boxAnim.addPoint(pushTime, edgeOffsetX, edgeOffsetY);
          boxAnim.addPoint(returnTime, 0f, 0f);
        }
        playerAnim.addPoint(pushTime, offsetX + edgeOffsetX, offsetY + edgeOffsetY);
        playerAnim.addPoint(returnTime, offsetX, offsetY);
        bounceTime = returnTime;
      }
      // The final leg returns the ball to rest in the same time the approach took.
      playerAnim.addPoint(bounceTime + moveDuration, 0f, 0f);
      sound.playBlockedSound();
    } else {
      // The grid changes before any animation runs. StringBuffer.append(int) stores the direction
      // as a decimal digit, which replayMoves turns back into a number by subtracting '0'.
      moveHistory.append(direction);
      board.goalX = endX;
      board.goalY = endY;

      if (isMovingPlayerEdge) {
        targetCell.secondSide = startCell.secondSide;
        startCell.secondSide = '-';
      }

      if (isMovingBox) {
        targetCell.firstSide = startCell.firstSide;
        startCell.firstSide = '-';
      }

      // Tracks start one cell back, so the ball and carried pieces, now drawn at the new cell,
      // appear at the old cell and slide in. A plain step takes 240 ms.
      int offsetX = Directions.dx[direction] * cellSize;
      int offsetY = Directions.dy[direction] * cellSize;
      playerAnim.addPoint(startTime, -offsetX, -offsetY);
      if (isMovingPlayerEdge) {
        edgeAnim.addPoint(startTime, -offsetX, -offsetY);
      }
      if (isMovingBox) {
        boxAnim.addPoint(startTime, -offsetX, -offsetY);
      }
      
      if (!isMovingPlayerEdge && !isMovingBox) {
        playerAnim.addPoint(startTime + 240, 0f, 0f);
      } else {
        
        // When pieces are carried, they hold still during the pause while the ball edges toward
        // them. The ball then slides in, overshoots and settles back over 20 ms. With 160 px cells
        // the overshoot is (160 - 146)/2 = 7 px, or 27 px with a 50 ms pause when only the large
        // piece moves.
        int bounceDistance = (cellSize - (pieceSize + 4*pieceStep)) / 2;
        int pauseDuration = 20;
        
        // only the large piece moves: longer pause and a wider bounce
        if (!isMovingPlayerEdge) {
          pauseDuration = 50;
          bounceDistance += pieceStep;
        }
        
        int bounceOffsetX = bounceDistance * Directions.dx[direction];
        int bounceOffsetY = bounceDistance * Directions.dy[direction];

        startTime += pauseDuration;
        playerAnim.addPoint(startTime, -offsetX + bounceOffsetX, -offsetY + bounceOffsetY);
        if (isMovingPlayerEdge) {
          edgeAnim.addPoint(startTime, -offsetX, -offsetY);
        }
        if (isMovingBox) {
          boxAnim.addPoint(startTime, -offsetX, -offsetY);
        }
        playerAnim.addPoint(startTime + 240, bounceOffsetX, bounceOffsetY);
        playerAnim.addPoint(startTime + 240 + 20, 0f, 0f);
      }

      if (isMovingPlayerEdge) {
        edgeAnim.addPoint(startTime + 240, 0f, 0f);
      }
      if (isMovingBox) {
        boxAnim.addPoint(startTime + 240, 0f, 0f);
      }

    }

    // The animated cell is the ball's cell after the move. On success it holds the moved pieces,
    // and on a bounce the unmoved ones, so onDraw offsets the right pieces either way.
    animatedCol = board.goalX;
    animatedRow = board.goalY;

    invalidate();
  }
  
  /**
   * A 180 ms wobble of the ball by a tenth of a cell, stepping left, up, right, down and left at
   * 30 ms intervals before returning home. Only playerAnim gets points here.
   */
  final void shake() {
    long startTime = System.currentTimeMillis();
  
    playerAnim.count = 0;
    edgeAnim.count = 0;
    boxAnim.count = 0;
    float offset = cellSize * 0.1f;
    playerAnim.addPoint(startTime, 0f, 0f);
    playerAnim.addPoint(startTime+30, -offset, 0f);
    playerAnim.addPoint(startTime+60, 0f, -offset);
    playerAnim.addPoint(startTime+90, offset, 0f);
    playerAnim.addPoint(startTime+120, 0f, offset);
    playerAnim.addPoint(startTime+150, -offset, 0f);
    playerAnim.addPoint(startTime+180, 0f, 0f);

    animatedCol = board.goalX;
    animatedRow = board.goalY;
    
    invalidate();
  }

  /**
   * Rebuilds the board from the layout and reapplies every recorded direction without checks or
   * animation. It therefore relies on moveHistory holding only moves that move accepted. The
   * history itself is kept, and input is locked if the replay ends with the goal closed.
   */
  final void replayMoves() {
    reset();

    for (int i = 0; i < moveHistory.length(); i++) {
      char moveChar = moveHistory.charAt(i);
      // The characters '0' to '3' map back to the direction codes used by Directions.
      int direction = moveChar - '0';

      int x = board.goalX;
      int y = board.goalY;
      TileEdges startCell = board.cellAt(x, y);
      int endX = x + Directions.dx[direction];
      int endY = y + Directions.dy[direction];
      TileEdges targetCell = board.cellAt(endX, endY);
      board.goalX = endX;
      board.goalY = endY;

      boolean isMovingPlayerEdge = (startCell.blocksSecondSide(direction) || 
          startCell.hasSecondSide() && startCell.blocksFirstSide(direction) && startCell.blocksFirstSide(Directions.opposite[direction]));
      boolean isMovingBox = startCell.blocksFirstSide(direction);
      if (isMovingPlayerEdge) {
        targetCell.secondSide = startCell.secondSide;
        startCell.secondSide = '-';
      }
      if (isMovingBox) {
        targetCell.firstSide = startCell.firstSide;
        startCell.firstSide = '-';
      }
    }
    if (board.isGoalClosed()) {
      inputLocked = true;
    }
  }

  /**
   * Restores the starting layout and unlocks input but keeps moveHistory and the animation fields.
   * replayMoves depends on the history surviving this call.
   */
  final void reset() {
    board = new LevelGrid(currentLevel.layoutCode);
    inputLocked = false;
  }  

}
