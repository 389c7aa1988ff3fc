package app.dialog;

/**
 * What AskScoringDialog is given to open the store and date the next check; ScoreInfo is the one
 * kind.
 */
public interface ScoreSource {
}
