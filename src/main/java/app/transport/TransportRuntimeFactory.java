/*
 * Provider that builds a fresh TransportRuntime on every get() call from five injected providers.
 */
package app.transport;

import app.inject.Provider;
import app.scheduling.SchedulerConfig;
import app.scheduling.WorkScheduler;
import app.store.TransportCore;
import app.supply.Clock;

public final class TransportRuntimeFactory implements Provider {

  public final Provider wallClockProvider;
  public final Provider monotonicClockProvider;
  public final Provider eventStoreProvider;
  public final Provider schedulerProvider;
  public final Provider configProvider;

  public TransportRuntimeFactory(
      Provider wallClock,
      Provider monotonicClock,
      Provider eventStore,
      Provider scheduler,
      Provider configuration) {
    this.wallClockProvider = wallClock;
    this.monotonicClockProvider = monotonicClock;
    this.eventStoreProvider = eventStore;
    this.schedulerProvider = scheduler;
    this.configProvider = configuration;
  }

  /**
   * Every call asks each provider in turn and casts its result, so a wrong type throws
   * ClassCastException. The new runtime's constructor posts a SchedulerRunnable to the config's
   * executor, so each call schedules that work again.
   */
  @Override
  public final Object get() {
    Clock wall = (Clock) this.wallClockProvider.get();
    Clock monotonic = (Clock) this.monotonicClockProvider.get();
    TransportCore store = (TransportCore) this.eventStoreProvider.get();
    WorkScheduler scheduler = (WorkScheduler) this.schedulerProvider.get();
    SchedulerConfig config = (SchedulerConfig) this.configProvider.get();
    // The wall clock becomes eventClock and the monotonic clock becomes uptimeClock.
    return new TransportRuntime(wall, monotonic, store, scheduler, config);
  }
}
