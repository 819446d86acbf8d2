package com.solvaza.solvaza;

/**
 * Forwards returner calls to VKAudioAPI.getRecommendationAudio. The stored object is cast to
 * VKAudioAPI, which throws ClassCastException otherwise.
 */
final class ApiReturner5 implements com.solvaza.solvaza.SDK.AudioDataReturner
{
  private final Object api;

  private final void callApi(Integer argOwnerId, retrofit2.Callback cb)
  {
    ((com.solvaza.solvaza.SDK.VKAudioAPI)api).getRecommendationAudio(argOwnerId, cb);
  }

  public ApiReturner5(Object api)
  {
      this.api = api;
  }

  @Override
  public final void returner(Integer argOwnerId, retrofit2.Callback cb)
  {
    callApi(argOwnerId, cb);
  }
}
